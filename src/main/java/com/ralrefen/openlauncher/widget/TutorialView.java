/*
 * A full-screen layer of 80% opaque black holding a centred, padded white message. The first tap
 * anywhere on it hides it with GONE, and show makes it visible again. Its only state is its
 * visibility.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;

import util.DimenUtils;

/**
 * First-run hint over the home screen; a tap dismisses it.
 */
public class TutorialView extends FrameLayout {
    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC000000);
        TextView text = new TextView(context);
        int pad = DimenUtils.dpToPx(context, 32);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(18);
        text.setText(R.string.home_tutorial);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The TextView has no click listener of its own, so taps on the text also reach this one.
        setOnClickListener(v -> setVisibility(GONE));
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
