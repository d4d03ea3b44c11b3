/*
 * Provides the window, slide animation and gestures that pull-down panels share. A subclass fills
 * panel, adds it to this frame and implements refresh, which setExpanded calls before each slide
 * in. attach adds the frame as a full-screen window at most once, and the frame stays attached
 * while collapsed, hidden with GONE. Swipe-up and Back both go through setExpanded(false).
 */
package views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import overlay.HelpOverlayManager;
import util.DimenUtils;

/**
 * A screen-wide window whose panel, headed by the status and battery line, slides down from the
 * top; a swipe up or Back slides it away.
 */
abstract class PullDownPanel extends FrameLayout {
    protected final LinearLayout panel;
    protected final TextView tvStatus, tvBattery;
    protected final int textColor;
    protected final WindowManager windowManager;
    protected String network = "";
    /**
     * Guards collapse so an already collapsed panel does not run the slide-out again.
     */
    private boolean expanded = false;
    private float downY;

    PullDownPanel(Context context, int textColor) {
        super(context);
        this.textColor = textColor;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtils.dpToPx(context, 16);
        panel.setPadding(padding, padding * 2, padding, padding);
        LinearLayout status = new LinearLayout(context);
        tvStatus = HelpOverlayManager.text(context, "", 13, textColor);
        // Weight 1 lets the status text take the spare width, pushing the battery text to the
        // right end.
        status.addView(tvStatus, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tvBattery = HelpOverlayManager.text(context, "", 13, textColor);
        status.addView(tvBattery);
        panel.addView(status);
        setVisibility(GONE);
    }

    abstract void refresh();

    /** Whether a swipe up may slide the panel away now. */
    boolean canCollapse() {
        return true;
    }

    void attach() {
        // Adding an attached view a second time would throw, so a window is added only while the
        // frame has no parent.
        if (getParent() == null) {
            windowManager.addView(this, HelpOverlayManager.windowParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN));
        }
    }

    public void setExpanded(boolean expand) {
        int height = getResources().getDisplayMetrics().heightPixels;
        if (expand) {
            expanded = true;
            refresh();
            // Cancelling stops a slide-out still in progress, whose end action would otherwise
            // hide the panel after it reopens.
            panel.animate().cancel();
            setVisibility(VISIBLE);
            // Starts one screen height above its place and slides down over 250 ms.
            panel.setTranslationY(-height);
            panel.animate().translationY(0).setDuration(250).start();
        } else if (expanded) {
            expanded = false;
            panel.animate().translationY(-height).setDuration(250).withEndAction(() -> setVisibility(GONE)).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canCollapse()
                && downY - ev.getY() > DimenUtils.dpToPx(getContext(), 48)) {
            setExpanded(false);
            // Returning true takes the gesture away from child views such as a scrolling list.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches no child consumed arrive here. Reusing the intercept logic lets a swipe on empty
        // space collapse too, and returning true keeps the move events coming.
        onInterceptTouchEvent(ev);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both press and release of Back are consumed, and collapsing waits for the release.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                setExpanded(false);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void updateBattery() {
        post(() -> tvBattery.setText(NotificationCenter.batteryText()));
    }

    public void updateSignal() {
        post(() -> tvStatus.setText(NotificationCenter.signalText(network)));
    }

    public void destroy() {
        // removeView throws when the frame is not attached, and that case is ignored.
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
        }
    }
}
