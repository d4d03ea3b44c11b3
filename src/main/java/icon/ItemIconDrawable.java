/*
 * Lays out up to nine child icons of a group item on a translucent rounded tile. The grid metrics
 * are computed when the bounds change. The children's drawables are fetched at construction and
 * again on the first draw after setDirty(true), and each draw positions and paints them.
 */
package icon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ralrefen.openlauncher.model.Item;

import java.util.List;

/**
 * A folder's icon: a rounded tile with the icons of its first nine children in a 3 x 3 grid.
 */
public class ItemIconDrawable extends Drawable {
    public float childPadding;
    public float childSize;
    public float childSpacing;
    private final Item item;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable[] icons;
    private boolean dirty;

    public ItemIconDrawable(Item item) {
        this.item = item;
        paint.setColor(0x66FFFFFF);
        loadIcons();
    }

    /**
     * A dirty icon reloads its children's icons on the next draw.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        invalidateSelf();
    }

    private void loadIcons() {
        List<Item> children = item.getGroupItems();
        // Children beyond the ninth are not shown, and an empty group leaves only the tile.
        icons = new Drawable[Math.min(9, children.size())];
        for (int i = 0; i < icons.length; i++) icons[i] = children.get(i).getIcon();
        dirty = false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        float width = bounds.width();
        childPadding = width * 0.12f;
        childSpacing = width * 0.06f;
        // For a 100 px wide tile the padding is 12, the spacing 6, and each cell (100 - 24 - 12) /
        // 3 ≈ 21.3 px.
        childSize = (width - childPadding * 2 - childSpacing * 2) / 3f;
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) loadIcons();
        Rect bounds = getBounds();
        float radius = bounds.width() * 0.22f;
        canvas.drawRoundRect(new RectF(bounds), radius, radius, paint);
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] == null) continue;
            // Index i sits in column i % 3 and row i / 3. On the 100 px tile, index 4 lands at
            // left 12 + 27.3 = 39 after truncation, in the middle cell, and is drawn 21 px wide.
            int left = (int) (bounds.left + childPadding + (i % 3) * (childSize + childSpacing));
            int top = (int) (bounds.top + childPadding + (i / 3) * (childSize + childSpacing));
            icons[i].setBounds(left, top, left + (int) childSize, top + (int) childSize);
            icons[i].draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter affect only the tile; the child icons are drawn with their own.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
