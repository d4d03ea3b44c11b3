/*
 * Draws one item's icon in a square view whose side is the icon size from the settings, whatever
 * size the parent offers.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ralrefen.openlauncher.model.Item;

import icon.ItemIconDrawable;
import util.AppSettings;

/**
 * The icon alone, at icon size: the preview the desktop animates to a cell after a drop.
 */
public class AppItemViewTiny extends View {
    private Drawable icon;

    public AppItemViewTiny(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(Item item) {
        // A group gets an ItemIconDrawable built from the whole item; any other item uses its own
        // icon, which may be null and leaves the view blank.
        icon = item.getType() == Item.Type.GROUP ? new ItemIconDrawable(item) : item.getIcon();
        int size = AppSettings.get().getIconSize();
        if (icon != null) icon.setBounds(0, 0, size, size);
        // Remeasures against the current icon size setting and redraws with the new icon.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = AppSettings.get().getIconSize();
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icon != null) icon.draw(canvas);
    }
}
