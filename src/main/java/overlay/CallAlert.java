/*
 * All state is static. The pill view doubles as the flag for whether the alert is up, and
 * downX/downY carry the touch-down point from ACTION_DOWN to ACTION_UP of the strip. Showing and
 * removing are posted to a main-looper handler, so the window changes run on the main thread in
 * the order they were requested, whichever thread calls them. Taps on the pill and on the strip
 * both end in returnToCall.
 */
package overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.service.OverlayService;

import util.DimenUtils;
import util.Logger;

/**
 * The call alert: while a call is on and the overlay lock screen has stepped aside, a green pill
 * at the top of the screen leads back to the call. The overlays' top touch strip also reports
 * here: a tap returns to the call, a swipe down opens the notification center from the left two
 * thirds and the control center from the right third.
 */
public class CallAlert {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static View pill;
    private static float downX;
    private static float downY;

    public static void onCallStarted() {
        show();
    }

    public static void show() {
        handler.post(() -> {
            Context context = Application.getInstance();
            // A show while the pill is already up adds nothing, and without the overlay permission
            // no window is attempted.
            if (pill != null || !DimenUtils.hasOverlayPermission(context)) return;
            TextView view = new TextView(context);
            view.setText(R.string.call_alert_return);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            int padding = DimenUtils.dpToPx(context, 16);
            view.setPadding(padding, 0, padding, 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#2E7D32"));
            background.setCornerRadius(DimenUtils.dpToPx(context, 16));
            view.setBackground(background);
            view.setOnClickListener(v -> returnToCall(v.getContext()));
            // The window is 32 dp tall and as wide as its text plus 16 dp on each side. It is not
            // focusable, so keys and the back button still go to the window beneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 32),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.y = DimenUtils.dpToPx(context, 8);
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            pill = view;
        });
    }

    public static void dismiss() {
        // Posted like show, so a dismiss requested right after a show runs after it and removes
        // the pill it added.
        handler.post(() -> {
            if (pill == null) return;
            ((WindowManager) pill.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(pill);
            pill = null;
        });
    }

    /**
     * The screen went off: the alert stays only while a call is still on.
     */
    public static void onScreenOff() {
        boolean ottCall = NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.coCuocGoiDenOTT;
        // The pill is removed only when neither inCall nor the notification service's
        // coCuocGoiDenOTT flag is set.
        if (!Application.getInstance().inCall && !ottCall) dismiss();
    }

    public static void handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP: {
                // Less than 24 dp of downward travel counts as a tap. At a density of 3 that is 72
                // px, so a 50 px drag, or any upward move, is a tap, and it returns to the call
                // only while the pill is shown.
                if (event.getRawY() - downY < DimenUtils.dpToPx(v.getContext(), 24)) {
                    if (pill != null) returnToCall(v.getContext());
                    break;
                }
                OverlayService service = OverlayService.overlayService;
                if (service == null) break;
                // The side is chosen by where the finger went down. On a 1080 px strip, a start
                // past x 720 opens the control center and anything else opens the notification
                // center.
                if (downX > v.getWidth() * 2f / 3) {
                    if (service.controlCenter != null) {
                        service.controlCenter.setVisibility(View.VISIBLE);
                        service.controlCenter.setExpanded(true);
                    }
                } else if (service.notificationCenter != null) {
                    service.notificationCenter.setVisibility(View.VISIBLE);
                    service.notificationCenter.setExpanded(true);
                }
                break;
            }
        }
    }

    private static void returnToCall(Context context) {
        // TelecomManager.showInCallScreen exists from API 23, so on older systems a tap does
        // nothing. A SecurityException is logged instead of reaching the touch handler.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).showInCallScreen(false);
        } catch (SecurityException e) {
            Logger.error("showInCallScreen", e);
        }
    }
}
