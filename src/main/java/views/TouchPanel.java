/*
 * Shows a three-by-three menu of actions in a full-screen window that the constructor adds
 * untouchable with alpha 0. showPanel(true) makes the window touchable, asks the floating button
 * to hide through the event bus, fades in and starts the idle timer. showPanel(false) asks for the
 * button back, fades out and then removes the window through destroy. Each grid item calls
 * runAction with its index, which hides the menu before performing the action.
 */
package views;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.ScreenRecorderActivity;
import com.ralrefen.openlauncher.service.AccessibilityServiceExt;
import com.ralrefen.openlauncher.service.OverlayService;

import org.greenrobot.eventbus.EventBus;

import overlay.HelpOverlayManager;
import util.ActionEvent;
import util.CameraLauncher;
import util.DimenUtils;

/**
 * The assistive touch menu: a grid of actions over a dimmed screen. It attaches itself untouchable
 * and invisible; showPanel(true) brings it up, and it goes away after 5 s idle, on a tap outside
 * or after an action, detaching itself.
 */
public class TouchPanel extends FrameLayout {
    private static final int[] LABELS = {R.string.overlays_touch_notifications, R.string.overlays_touch_control_center,
            R.string.overlays_touch_home, R.string.overlays_camera, R.string.overlays_touch_back, R.string.overlays_touch_recents,
            R.string.overlays_touch_power, R.string.overlays_touch_recorder, R.string.overlays_touch_lock};
    /**
     * Same order as LABELS. A 0 marks indexes 1, 3 and 7, which runAction handles itself; index
     * 0's entry is used only when no notification center is available.
     */
    private static final int[] GLOBAL_ACTIONS = {AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, 0,
            AccessibilityService.GLOBAL_ACTION_HOME, 0, AccessibilityService.GLOBAL_ACTION_BACK,
            AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, 0,
            AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN};
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    /**
     * One stored instance, so removeCallbacks can find and cancel the pending auto-hide.
     */
    private final Runnable runnableGone = () -> showPanel(false);

    public TouchPanel(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundColor(0x66000000);
        // Fully transparent until showPanel(true) fades it in.
        setAlpha(0);
        setOnClickListener(v -> showPanel(false));
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        grid.setBackground(HelpOverlayManager.roundBg(0xEE222222, DimenUtils.dpToPx(context, 24)));
        // A clickable grid takes taps in its gaps and padding, so they do not reach the
        // background's hide listener.
        grid.setClickable(true);
        int cell = DimenUtils.dpToPx(context, 84);
        for (int i = 0; i < LABELS.length; i++) {
            TextView item = HelpOverlayManager.text(context, context.getString(LABELS[i]), 13, 0xFFFFFFFF);
            item.setGravity(Gravity.CENTER);
            int index = i;
            item.setOnClickListener(v -> runAction(index));
            grid.addView(item, cell, cell);
        }
        addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        params = HelpOverlayManager.windowParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        windowManager.addView(this, params);
    }

    public void showPanel(boolean visible) {
        if (visible) {
            // Clearing NOT_TOUCHABLE is what lets the menu receive taps, since the window was
            // added without touch.
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            windowManager.updateViewLayout(this, params);
            EventBus.getDefault().post(new ActionEvent("action_hide_touch_button"));
            animate().alpha(1).setDuration(200).start();
            resume();
        } else {
            removeRunnables();
            EventBus.getDefault().post(new ActionEvent("action_show_touch_button"));
            // The window is removed only after the 200 ms fade ends.
            animate().alpha(0).setDuration(200).withEndAction(this::destroy).start();
        }
    }

    private void runAction(int index) {
        // Hiding first also cancels the idle timer and brings the floating button back before the
        // action runs.
        showPanel(false);
        Context context = getContext();
        OverlayService service = OverlayService.overlayService;
        if (index == 3) {
            CameraLauncher.launch(context);
        } else if (index == 7) {
            Intent intent = new Intent(context, ScreenRecorderActivity.class);
            intent.putExtra("type", 0);
            // NEW_TASK is required because the activity is started from a view's context, which
            // need not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (index == 1) {
            // Without an overlay service or control center this does nothing; index 1 has no
            // accessibility fallback.
            if (service != null && service.controlCenter != null) {
                service.controlCenter.setExpanded(true);
            }
        } else if (index == 0 && service != null && service.notificationCenter != null) {
            service.notificationCenter.setExpanded(true);
        } else if (AccessibilityServiceExt.instance != null) {
            AccessibilityServiceExt.instance.performGlobalAction(GLOBAL_ACTIONS[index]);
        } else {
            OverlayService.startServiceExt(context, OverlayService.ACION_DRAW_DIALOG, 2,
                    new String[][]{{"title", context.getString(R.string.request_accessibility_title)},
                            {"msg", context.getString(R.string.request_accessibility_asstouch)}});
        }
    }

    public void removeRunnables() {
        removeCallbacks(runnableGone);
    }

    public void resume() {
        // Removing before posting restarts the 5 s count and leaves at most one auto-hide pending.
        removeCallbacks(runnableGone);
        postDelayed(runnableGone, 5000);
    }

    public void destroy() {
        removeRunnables();
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
        }
    }
}
