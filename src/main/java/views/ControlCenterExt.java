/*
 * A thin overlay strip, one third of the screen wide and 24dp tall, with a grey pill drawn in it.
 * Touch is read in onTouchEvent. A drag down of more than 10dp opens the control center during the
 * move, and a release opens it when no move has done so already. Opening goes through the static
 * OverlayService instance and does nothing when the service or its panel is missing.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralrefen.openlauncher.service.OverlayService;

import overlay.HelpOverlayManager;
import util.DimenUtils;

/**
 * Handle in the top right corner with a small bar; a tap or a pull down opens the control center.
 * It sets its own window layout params, so the service can add it as it is.
 */
public class ControlCenterExt extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;

    public ControlCenterExt(Context context) {
        super(context);
        // FLAG_NOT_FOCUSABLE leaves key input to the windows below, and FLAG_LAYOUT_IN_SCREEN
        // places the strip against the very top edge.
        WindowManager.LayoutParams params = HelpOverlayManager.windowParams(getResources().getDisplayMetrics().widthPixels / 3,
                DimenUtils.dpToPx(context, 24), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        params.gravity = Gravity.TOP | Gravity.END;
        setLayoutParams(params);
        paint.setColor(0xFF8E8E93);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pill is 36dp by 4dp, centred across the width and 6dp from the top. A corner radius
        // of half the height makes its ends round.
        float w = DimenUtils.dpToPx(getContext(), 36), h = DimenUtils.dpToPx(getContext(), 4);
        float left = (getWidth() - w) / 2, top = DimenUtils.dpToPx(getContext(), 6);
        canvas.drawRoundRect(left, top, left + w, top + h, h / 2, h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > DimenUtils.dpToPx(getContext(), 10)) {
                    open();
                    // Float.MAX_VALUE marks the gesture as already handled. Later moves can no
                    // longer pass the threshold, and the UP check skips opening a second time.
                    downY = Float.MAX_VALUE;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A plain tap, or a drag shorter than 10dp, opens the panel on release.
                if (downY != Float.MAX_VALUE) {
                    open();
                }
                break;
        }
        // Always returning true keeps the following MOVE and UP events of the gesture coming here.
        return true;
    }

    private void open() {
        if (OverlayService.overlayService != null && OverlayService.overlayService.controlCenter != null) {
            OverlayService.overlayService.controlCenter.setExpanded(true);
        }
    }
}
