/*
 * A bottom overlay strip, half the screen wide, with a light or dark pill depending on the theme.
 * prepare() must run before the bar shows; it removes any earlier attachment and adds the view
 * again with fresh window params. An upward swipe of more than 16dp, measured from DOWN to UP,
 * starts the home intent. hide and showAnimated fade the bar out and in, and destroy removes it
 * from the window manager.
 */
package views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import overlay.HelpOverlayManager;
import util.AppSettings;
import util.DimenUtils;

/**
 * The bar at the bottom of the screen; swiping up on it goes home. prepare() attaches it,
 * destroy() takes it away.
 */
public class HomeBar extends View {
    private final WindowManager windowManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;

    public HomeBar(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        paint.setColor(AppSettings.get().isDarkTheme() ? 0xFFE0E0E0 : 0xFF202020);
    }

    public void prepare() {
        // FLAG_LAYOUT_NO_LIMITS lets the strip reach into the area at the bottom edge of the
        // screen.
        WindowManager.LayoutParams params = HelpOverlayManager.windowParams(getResources().getDisplayMetrics().widthPixels / 2,
                DimenUtils.dpToPx(getContext(), 24), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        try {
            // Removing first lets prepare be called more than once. When the view is not attached
            // removeView throws, and that is ignored.
            windowManager.removeView(this);
        } catch (Exception e) {
        }
        windowManager.addView(this, params);
        // Alpha and visibility are reset, since an earlier hide() may have left the bar at 0 alpha
        // and GONE.
        setAlpha(1);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pill is 5dp tall, spans the middle 70% of the width and sits 8dp above the bottom.
        // On a width of 540 it runs from 81 to 459.
        float h = DimenUtils.dpToPx(getContext(), 5), left = getWidth() * 0.15f;
        float top = getHeight() - h - DimenUtils.dpToPx(getContext(), 8);
        canvas.drawRoundRect(left, top, getWidth() - left, top + h, h / 2, h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downY - event.getY() > DimenUtils.dpToPx(getContext(), 16)) {
            // A HOME intent goes to the default home app; NEW_TASK is needed to start it from a
            // View's context.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(home);
        }
        return true;
    }

    public void hide() {
        // Cancelling first stops a pending end action of an earlier animation from firing at the
        // wrong time.
        animate().cancel();
        animate().alpha(0).setDuration(200).withEndAction(() -> setVisibility(GONE)).start();
    }

    public void showAnimated() {
        animate().cancel();
        // The bar must be VISIBLE before the fade-in, or the alpha change would not show.
        setVisibility(VISIBLE);
        animate().alpha(1).setDuration(200).start();
    }

    public void destroy() {
        try {
            // Calling destroy on a bar that is not attached throws inside removeView, and that is
            // ignored.
            windowManager.removeView(this);
        } catch (Exception e) {
        }
    }
}
