/*
 * Gives the frame a fixed background: white at alpha 0x59 with corners of 24dp; children are laid
 * out as in any FrameLayout.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import util.DimenUtils;

/**
 * The frosted panel behind the dock: a light translucent rounded backdrop.
 */
public class BlurView extends FrameLayout {
    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x59FFFFFF);
        bg.setCornerRadius(DimenUtils.dpToPx(context, 24));
        setBackground(bg);
    }
}
