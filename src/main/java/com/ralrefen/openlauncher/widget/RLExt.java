package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.RelativeLayout;

import com.ralrefen.openlauncher.activity.Home;

/**
 * Root of the home screen. It redraws the cells when the screen comes on (calendar and clock
 * icons) and tells Home when a drag has ended.
 */
public class RLExt extends RelativeLayout {
    public RLExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onScreenOn() {
        // Posted so the redraw runs on the UI thread after the current message.
        post(() -> Home.instance.redrawCells());
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        // The children see the drag-ended event before Home is told.
        boolean handled = super.dispatchDragEvent(event);
        if (event.getAction() == DragEvent.ACTION_DRAG_ENDED && Home.instance != null) {
            // getResult is true only when a drop target accepted the drop.
            Home.instance.onDragEnded(event.getResult());
        }
        return handled;
    }
}
