package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import util.DimenUtils;

/**
 * A dark translucent pill behind a small control, such as the page dots.
 */
public class BlurViewColor extends FrameLayout {
    public BlurViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0x40 is about 25% black.
        bg.setColor(0x40000000);
        bg.setCornerRadius(DimenUtils.dpToPx(context, 12));
        setBackground(bg);
    }
}
