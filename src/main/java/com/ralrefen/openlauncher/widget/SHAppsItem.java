/*
 * Draws an app's icon centred across the view with its label below it, ellipsized to fit. Icon
 * size and label size come from AppSettings, and the icon size is read again at each measure and
 * draw. bind copies the app's icon and label, uses the label as the content description, and fades
 * the view in.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralrefen.openlauncher.model.App;

import util.AppSettings;
import util.DimenUtils;

/**
 * One app of the search suggestions or the app library: its icon with the label below.
 */
public class SHAppsItem extends View {
    private Drawable icon;
    private String label = "";
    private boolean showLabel = true;
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int margin;

    public SHAppsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(AppSettings.get().getLabelTextSize());
        labelPaint.setColor(0xFFFFFFFF);
        margin = DimenUtils.dpToPx(context, 8);
    }

    /**
     * index staggers the fade-in of a row of items.
     */
    public void bind(App app, boolean showLabels, int index) {
        icon = app.getIcon();
        label = app.getLabel();
        showLabel = showLabels;
        setContentDescription(label);
        setAlpha(0);
        // The item starts fully transparent and fades in over 150 ms after a delay of index × 30
        // ms, so the item at index 3 begins 90 ms after the one at index 0.
        animate().alpha(1).setStartDelay(index * 30L).setDuration(150).start();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = AppSettings.get().getIconSize();
        // With no width from the parent, the view wraps the icon plus a margin on each side.
        // Otherwise it takes the offered size, whatever the mode.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? size + margin * 2 : MeasureSpec.getSize(widthMeasureSpec);
        // The label row adds 1.5 × the text size. The baseline is drawn at 1.2 × the text size
        // below the icon, which leaves room for descenders.
        int height = size + margin * 2 + (showLabel ? (int) (labelPaint.getTextSize() * 1.5f) : 0);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = AppSettings.get().getIconSize();
        int left = (getWidth() - size) / 2;
        if (icon != null) {
            icon.setBounds(left, margin, left + size, margin + size);
            icon.draw(canvas);
        }
        if (showLabel && !TextUtils.isEmpty(label)) {
            // A label wider than the view less 8 px is cut with an ellipsis at the end. It is then
            // centred by its measured width.
            String text = TextUtils.ellipsize(label, labelPaint, getWidth() - 8, TextUtils.TruncateAt.END).toString();
            float x = (getWidth() - labelPaint.measureText(text)) / 2f;
            canvas.drawText(text, x, margin + size + labelPaint.getTextSize() * 1.2f, labelPaint);
        }
    }
}
