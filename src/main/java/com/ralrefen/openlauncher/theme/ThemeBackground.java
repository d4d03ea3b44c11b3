/*
 * FrameLayout that paints a ThemeConfig.Background behind its own content. setBg posts its work
 * until layout has given the view a size. Style 2 builds a transparent rounded CardView holding an
 * ImageThemeBg, sized to this view or inset by the edge size. Any other style sets the theme
 * drawable as this view's background. An optional centre drawable is then added as an ImageView.
 * Children whose tag equals the theme_tag_dont_remove string survive each rebuild.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.launcher.launcher2022.R;

public class ThemeBackground extends FrameLayout {
    private ThemeConfig.Background background;
    /**
     * Gravity given to the CardView. It stays CENTER when the tb_gravity attribute is absent.
     */
    private int gravityCV = Gravity.CENTER;

    public ThemeBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeBackground);
            setAttributes(a);
            a.recycle();
        }
    }

    public ThemeBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ThemeBackground, defStyleAttr, 0);
            setAttributes(a);
            a.recycle();
        }
    }

    public ThemeBackground(Context context) {
        super(context);
    }

    /**
     * Enum values -1 to 3 map to CENTER, LEFT, TOP, RIGHT and BOTTOM. Any other value leaves the
     * current gravity unchanged.
     */
    private void setAttributes(TypedArray a) {
        if (a.hasValue(R.styleable.ThemeBackground_tb_gravity)) {
            int gravity = a.getInt(R.styleable.ThemeBackground_tb_gravity, -1);
            switch (gravity) {
                case -1:
                    gravityCV = Gravity.CENTER;
                    break;
                case 0:
                    gravityCV = Gravity.LEFT;
                    break;
                case 1:
                    gravityCV = Gravity.TOP;
                    break;
                case 2:
                    gravityCV = Gravity.RIGHT;
                    break;
                case 3:
                    gravityCV = Gravity.BOTTOM;
                    break;
            }
        }
    }

    /**
     * Saves the background, so later setBg calls on this view are ignored.
     */
    public void setBg(ThemeConfig.Background background) {
        setBg(background, true);
    }

    /**
     * Once a background has been saved, every call returns at once. Passing isSave false stores
     * nothing, so later calls can still repaint. A null background does nothing.
     */
    public void setBg(ThemeConfig.Background background, boolean isSave) {
        if (this.background != null) return;
        if (background != null) {
            // Posted so that getWidth and getHeight reflect a finished layout when the work runs.
            post(() -> {
                int index = 0;
                if (background.background_style == 2) {
                    // With no size yet, the runnable returns before saving or adding anything,
                    // including the centre image. A later call can therefore try again.
                    if (getWidth() <= 0 || getHeight() <= 0)
                        return;
                    if (isSave) {
                        this.background = background;
                    }
                    removeAllChild();
                    CardView cardView = new CardView(getContext());
                    cardView.setCardBackgroundColor(Color.TRANSPARENT);
                    cardView.setCardElevation(0);
                    cardView.setRadius(background.getBackground_corner());

                    ImageThemeBg imageBg = new ImageThemeBg(getContext());
                    MarginLayoutParams layoutParams;
                    // A transparent edge with a positive size shrinks the card by the edge size on
                    // each side and offsets it with equal margins. For example, a 200x100 view
                    // with edge 4 gets a 192x92 card and a 192x92 bitmap. Otherwise the card and
                    // bitmap match the view, and ImageThemeBg's stroke draws the edge.
                    if (background.getEdge_color() == Color.TRANSPARENT && background.getEdge_size() > 0) {
                        int edgeSize = background.getEdge_size();
                        layoutParams = new LayoutParams(
                                getWidth() - edgeSize * 2, getHeight() - edgeSize * 2, gravityCV);
                        layoutParams.setMargins(edgeSize, edgeSize, edgeSize, edgeSize);
                        imageBg.setThemeBackground(background, getWidth() - edgeSize * 2, getHeight() - edgeSize * 2);
                    } else {
                        layoutParams = new LayoutParams(getWidth(), getHeight(), gravityCV);
                        imageBg.setThemeBackground(background, getWidth(), getHeight());
                    }
                    cardView.setLayoutParams(layoutParams);
                    // The card is inserted at index 0 so it sits beneath the existing children.
                    // Index then becomes 1, so the centre image lands above the card.
                    addView(cardView, index);


                    // The image is added to the card on a later pass of the message queue, after
                    // the card has joined this layout.
                    cardView.post(() -> {
                        cardView.addView(imageBg, new LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER));
                    });
                    index++;
                } else {
                    if (isSave) {
                        this.background = background;
                    }
                    removeAllChild();
                    // This branch applies the drawable without checking the view's size.
                    setBackground(background.getDrawableBg());
                }
                // The centre image is sized to the view's current size and inserted at index 0 or
                // 1, below the remaining children.
                if (background.getDrawableCenter() != null) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new LayoutParams(getWidth(), getHeight(), Gravity.CENTER));
                    addView(imageView, index);
                    imageView.setImageDrawable(background.getDrawableCenter());
                }
            });
        }
    }

    private void removeAllChild() {
        // Iterate backwards so removing a child does not skip the next one
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            //noinspection ConstantConditions
            if (view.getTag() == null ||
                    !view.getTag().equals(getContext().getString(R.string.theme_tag_dont_remove))) {
                removeView(view);
            }
        }
    }
}
