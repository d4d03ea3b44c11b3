package com.ralrefen.openlauncher.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.ralrefen.openlauncher.activity.Home;

/**
 * Spans the home screen and keeps Home.orientation in step with its shape: 2 (landscape) when it
 * is wider than tall, 1 (portrait) otherwise.
 */
public class HomeRotation extends View {
    public HomeRotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Views can be sized before Home exists. That size is then skipped, and a later size
        // change sets the value.
        if (Home.instance != null) {
            Home.instance.orientation = w > h ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        }
    }
}
