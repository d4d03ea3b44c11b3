/*
 * Draws a round-cornered button in its own small overlay window, added from the constructor at the
 * right screen edge a third of the way down. Each touch event goes both to the gesture detector,
 * which turns taps and long presses into event bus actions, and to the drag logic in onTouchEvent.
 * The drag logic moves the window by rewriting params and snaps it to the left or right edge on
 * release. show and hide only change visibility; the window stays until destroy.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;

import overlay.HelpOverlayManager;
import util.ActionEvent;
import util.DimenUtils;

/**
 * The floating assistive touch button. It attaches itself, can be dragged (it snaps to the nearest
 * side) and posts single click, double click and long press on the event bus.
 */
public class TouchButton extends View {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float downX, downY;
    private int startX, startY;
    private boolean dragging;

    public TouchButton(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        size = DimenUtils.dpToPx(context, 56);
        params = HelpOverlayManager.windowParams(size, size, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // TOP|START makes params.x and params.y offsets from the top-left corner, which the drag
        // and snap code rely on.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = getResources().getDisplayMetrics().widthPixels - size;
        params.y = getResources().getDisplayMetrics().heightPixels / 3;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the press lets the detector go on to report taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                EventBus.getDefault().post(new ActionEvent("action_single_click_touch_button"));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                EventBus.getDefault().post(new ActionEvent("action_double_click_touch_button"));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                EventBus.getDefault().post(new ActionEvent("action_long_press_touch_button"));
            }
        });
        windowManager.addView(this, params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A dark rounded square with three white circles. Their opacity rises as they shrink to
        // 60, 45 and 30 percent of the half size.
        float r = size / 2f;
        paint.setColor(0x99000000);
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 4f, size / 4f, paint);
        paint.setColor(0x66FFFFFF);
        canvas.drawCircle(r, r, r * 0.6f, paint);
        paint.setColor(0x99FFFFFF);
        canvas.drawCircle(r, r, r * 0.45f, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(r, r, r * 0.3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves with its window, which
                // would shift view-local ones under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // A drag begins only once the finger passes the touch slop, and then continues for
                // the rest of the gesture.
                if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int width = getResources().getDisplayMetrics().widthPixels;
                    // Snaps by the button's centre. With a width of 1080 and size 168, x 400 has
                    // centre 484, left of 540, and goes to 0; x 500 has centre 584 and goes to
                    // 912.
                    params.x = params.x + size / 2 < width / 2 ? 0 : width - size;
                    windowManager.updateViewLayout(this, params);
                }
                break;
        }
        return true;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destroy() {
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
        }
    }
}
