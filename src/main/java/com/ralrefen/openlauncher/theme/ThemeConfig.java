package com.ralrefen.openlauncher.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Values of the built-in theme: notification badge, desktop padding and line, control center
 * toggle backgrounds and the decorative dock image. Images are named and come from
 * IconPackManager.
 */
public class ThemeConfig {
    /**
     * The public, mutable fields hold the built-in theme's values by default.
     */
    public Badge badge = new Badge();
    public HomeConfig home = new HomeConfig();
    public ControlCenterConfig cc = new ControlCenterConfig();
    public DockConfig dock = new DockConfig();

    public static class Badge {
        private int background_color = Color.parseColor("#FF3B30");
        private int number_color = Color.WHITE;
        /**
         * Typeface style of the number, as Typeface.BOLD.
         */
        public int number_typeface = Typeface.BOLD;
        /**
         * An edge size of 0 means the badge has no edge.
         */
        private int edge_size = 0;
        private int edge_color = Color.WHITE;

        public int getBackground_color() {
            return background_color;
        }

        public int getNumber_color() {
            return number_color;
        }

        public int getEdge_size() {
            return edge_size;
        }

        public int getEdge_color() {
            return edge_color;
        }
    }

    public static class Padding {
        private int left, top, right, bottom;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }

    public static class HomeConfig {
        private Padding padding = new Padding();
        /**
         * Image drawn on each row line of the desktop; none in the built-in theme.
         */
        private String desktop_line;

        public Padding getPadding() {
            return padding;
        }

        public Drawable getDesktopLineDrawable() {
            // Null when the theme names no line image, or when the named image is missing.
            return desktop_line != null ? IconPackManager.get().getDrawable(desktop_line) : null;
        }
    }

    /**
     * A themed background: style 0 a plain shape, 1 an image, 2 an image on a rounded card with
     * an edge.
     */
    public static class Background {
        public int background_style = 0;
        private int background_color = Color.TRANSPARENT;
        private float background_corner = 0;
        private int edge_size = 0;
        private int edge_color = 0;
        private String image;
        private String image_center;

        public Background() {
        }

        public Background(int color, float corner) {
            background_color = color;
            background_corner = corner;
        }

        public float getBackground_corner() {
            return background_corner;
        }

        public int getEdge_size() {
            return edge_size;
        }

        public int getEdge_color() {
            return edge_color;
        }

        /**
         * A named image takes precedence over the colour shape. The result is null when that image
         * is missing.
         */
        public Drawable getDrawableBg() {
            if (image != null) return IconPackManager.get().getDrawable(image);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(background_color);
            drawable.setCornerRadius(background_corner);
            // The stroke is added only for a positive edge size. The default edge_color of 0 is
            // fully transparent.
            if (edge_size > 0) drawable.setStroke(edge_size, edge_color);
            return drawable;
        }

        /**
         * The bitmap is always returned, and stays transparent when there is no drawable.
         * Bitmap.createBitmap throws when width or height is 0 or less.
         */
        public Bitmap getBitmapBg(int width, int height) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Drawable drawable = getDrawableBg();
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
            }
            return bitmap;
        }

        public Drawable getDrawableCenter() {
            return image_center != null ? IconPackManager.get().getDrawable(image_center) : null;
        }
    }

    /**
     * Control center toggles: the neutral circle and the "on" circle of airplane (0), mobile data
     * (1), wifi (2) and bluetooth (3).
     */
    public static class ControlCenterConfig {
        /**
         * A radius far above half of any toggle's side rounds the shape fully, so the toggles draw
         * as circles.
         */
        private static final float ROUND = 1000;
        /**
         * The leading 0x99 is the alpha, so this fill is partly translucent.
         */
        private Background background_circle = new Background(Color.parseColor("#99424242"), ROUND);
        private Background[] background_circle_enable = {
                new Background(Color.parseColor("#FF9500"), ROUND),
                new Background(Color.parseColor("#34C759"), ROUND),
                new Background(Color.parseColor("#007AFF"), ROUND),
                new Background(Color.parseColor("#007AFF"), ROUND)};

        public Background getBackground_circle() {
            return background_circle;
        }

        public Background getBackground_circle_enable(int index) {
            // index must be 0 to 3, in the order of the class comment. Any other index throws
            // ArrayIndexOutOfBoundsException.
            return background_circle_enable[index];
        }
    }

    public static class DockConfig {
        /**
         * Decorative image over the dock; none in the built-in theme.
         */
        public DockChild dockChild;
    }

    /**
     * Image file, its first column x, its width in columns spanX, and its aspect w:h.
     */
    public static class DockChild {
        public String file;
        public int x;
        public int spanX;
        public int w;
        public int h;
    }
}
