/*
 * A view that consumes touches and opens one of the OverlayService panels on a downward pull. A
 * move more than 10 dp below the touch-down point opens the control center if the touch began in
 * the right third, and the notification center otherwise. opened limits each gesture to opening
 * one panel.
 */
package g2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ralrefen.openlauncher.service.OverlayService;

import util.DimenUtils;

/**
 * The transparent strip over the status bar that the accessibility service draws: pulling down on
 * its right third opens the control center, elsewhere the notification center.
 */
public class CenterFloatingView extends View {
    private float downX, downY;
    private boolean opened;

    public CenterFloatingView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                opened = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!opened && event.getY() - downY > DimenUtils.dpToPx(getContext(), 10)) {
                    opened = true;
                    // On a view 1080 px wide, a touch that starts at x = 800 is past 720, so it
                    // opens the control center.
                    open(downX > getWidth() * 2 / 3f);
                }
                break;
        }
        // Returning true claims the whole gesture, so move events keep arriving after the down
        // event.
        return true;
    }

    private void open(boolean controlCenter) {
        OverlayService service = OverlayService.overlayService;
        // Nothing opens when the service is not running or the chosen panel is null.
        if (service == null) {
            return;
        }
        if (controlCenter && service.controlCenter != null) {
            service.controlCenter.setExpanded(true);
        } else if (!controlCenter && service.notificationCenter != null) {
            service.notificationCenter.setExpanded(true);
        }
    }
}
