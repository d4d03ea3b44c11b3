/*
 * A cover shown while the screen is locked: a vertical column with status, lock glyph, time, date,
 * media, a scrolling list of notifications and a bottom bar with an unlock hint and a camera
 * button. show() refreshes the texts and reloads the notification rows. The update methods post
 * their changes, so they run on the UI thread. Unlocking slides the content up and then calls
 * UnlockListener.unLock. reset() is what brings the content back for the next showing.
 */
package views;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;

import listener.UnlockListener;
import overlay.HelpOverlayManager;
import util.AppSettings;
import util.DimenUtils;

/**
 * Cover shown while the screen is locked: time, date, battery, signal, notifications and media.
 * A swipe up from the lower third unlocks; the camera button unlocks and asks for the camera.
 * OverlayService adds it to the window manager.
 */
public class LockScreen extends FrameLayout {
    public MediaPanel mediaPanel;
    private final UnlockListener unlockListener;
    private final LinearLayout content, list;
    private final TextView tvLock, tvStatus, tvBattery, tvTime, tvDate;
    /**
     * The last network text built by updateStatus. It is empty until the first report, and refresh
     * and updateSignal reuse it.
     */
    private String network = "";
    /**
     * The Y position of the last DOWN, shared by onInterceptTouchEvent and onTouchEvent. Only
     * gestures that start in the lower third of the view use it.
     */
    private float downY;

    public LockScreen(Context context, UnlockListener unlockListener) {
        super(context);
        this.unlockListener = unlockListener;
        setBackgroundColor(0xFF1C2331);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtils.dpToPx(context, 16);
        content.setPadding(padding, padding * 2, padding, padding);
        LinearLayout status = new LinearLayout(context);
        tvStatus = HelpOverlayManager.text(context, "", 13, 0xFFFFFFFF);
        status.addView(tvStatus, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tvBattery = HelpOverlayManager.text(context, "", 13, 0xFFFFFFFF);
        status.addView(tvBattery);
        content.addView(status);
        tvLock = HelpOverlayManager.text(context, "", 20, 0xFFFFFFFF);
        tvLock.setGravity(Gravity.CENTER);
        content.addView(tvLock);
        tvTime = HelpOverlayManager.text(context, "", 72, 0xFFFFFFFF);
        tvTime.setGravity(Gravity.CENTER);
        content.addView(tvTime);
        tvDate = HelpOverlayManager.text(context, "", 18, 0xFFFFFFFF);
        tvDate.setGravity(Gravity.CENTER);
        content.addView(tvDate);
        mediaPanel = new MediaPanel(context, 0xFFFFFFFF);
        content.addView(mediaPanel, NotificationCenter.margins(context));
        ScrollView scrollView = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // Zero height with weight 1 lets the notification list fill the space left over, which
        // keeps the bottom bar at the foot of the column.
        content.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        TextView hint = HelpOverlayManager.text(context, context.getString(R.string.overlays_unlock_hint), 15, 0xFFFFFFFF);
        bottom.addView(hint, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView btCamera = HelpOverlayManager.text(context, context.getString(R.string.overlays_camera), 15, 0xFFFFFFFF);
        btCamera.setPadding(padding, padding, padding, padding);
        btCamera.setBackground(HelpOverlayManager.roundBg(0x55FFFFFF, padding * 2));
        btCamera.setOnClickListener(v -> {
            if (OverlayService.overlayService != null) {
                // The flag is set on the service before unlocking, so after the unlock the service
                // can tell the camera was asked for.
                OverlayService.overlayService.isWaittingCamera = true;
            }
            unlock();
        });
        bottom.addView(btCamera);
        content.addView(bottom, NotificationCenter.margins(context));
        addView(content);
    }

    public void setLocked(boolean locked) {
        // Each state shows its own glyph, written as a UTF-16 surrogate pair.
        tvLock.setText(locked ? "\uD83D\uDD12" : "\uD83D\uDD13");
    }

    public void reset() {
        // Cancelling stops a running unlock animation before its end action calls the listener.
        // Translation and alpha then go back to the resting values.
        content.animate().cancel();
        content.setTranslationY(0);
        content.setAlpha(1);
    }

    public void show() {
        setVisibility(VISIBLE);
        refresh();
        // Tapping a notification row also unlocks.
        NotificationCenter.loadRows(list, 0xFFFFFFFF, this::unlock);
        mediaPanel.setMediaVisible(NotificationCenter.mediaVisible());
    }

    private void refresh() {
        tvTime.setText(AppSettings.get().getTimeText());
        tvDate.setText(AppSettings.get().getDateText());
        tvBattery.setText(NotificationCenter.batteryText());
        tvStatus.setText(NotificationCenter.signalText(network));
    }

    public void setContentVisible(boolean visible) {
        // INVISIBLE hides the content but keeps its layout space, so nothing moves when it shows
        // again.
        content.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void onScreenOn() {
        // Posted, so the refresh and the visibility change run on the UI thread.
        post(() -> {
            refresh();
            setContentVisible(true);
        });
    }

    private void unlock() {
        // The listener is called only after the 200 ms slide. The content stays off screen, at
        // alpha 0, until reset().
        content.animate().translationY(-getHeight()).alpha(0).setDuration(200).withEndAction(unlockListener::unLock).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // DOWN is stored here because this method sees it first; a child may take the DOWN,
            // and then onTouchEvent never receives it.
            downY = ev.getY();
        }
        // The gesture is taken from the children only when it started in the lower third and has
        // moved up more than 8dp. On a view 1800px tall, downY must be above 1200.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY > getHeight() * 2 / 3f
                && downY - ev.getY() > DimenUtils.dpToPx(getContext(), 8);
    }

    /**
     * The content follows the finger up; released past a quarter of the height it unlocks,
     * otherwise it springs back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dy is held at 0 or below, so only upward drags move the content, and a gesture started
        // above the lower third gives 0.
        float dy = downY > getHeight() * 2 / 3f ? Math.min(0, ev.getY() - downY) : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dy);
                // Alpha falls in step with the drag: on a view 1800px tall, a 450px drag gives
                // 0.75.
                content.setAlpha(1 + dy / getHeight());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like UP, so a cancelled gesture that went past a
                // quarter of the height (450px on an 1800px view) still unlocks.
                if (-dy > getHeight() / 4f) {
                    unlock();
                } else {
                    content.animate().translationY(0).alpha(1).setDuration(200).start();
                }
                break;
        }
        // Returning true keeps every later event of the gesture coming here.
        return true;
    }

    public void addNotification(StatusBarNotification sbn) {
        // Tapping the new row unlocks, the same as the rows loaded in show().
        NotificationCenter.addRow(list, sbn, 0xFFFFFFFF, this::unlock);
    }

    public void removeNotification(StatusBarNotification sbn) {
        NotificationCenter.removeRow(list, sbn);
    }

    public void updateBattery() {
        post(() -> tvBattery.setText(NotificationCenter.batteryText()));
    }

    public void updateSignal() {
        post(() -> tvStatus.setText(NotificationCenter.signalText(network)));
    }

    public void updateStatus(String date, String time, int lastIconWifi, int level, String lastIconMobile,
                             boolean connBluetooth, boolean connAirplane) {
        post(() -> {
            // The network text gets "  BT" added while bluetooth is connected; later refresh and
            // updateSignal calls reuse this stored value.
            network = NotificationCenter.networkText(lastIconWifi, level, lastIconMobile, connAirplane) + (connBluetooth ? "  BT" : "");
            tvDate.setText(date);
            tvTime.setText(time);
            tvStatus.setText(NotificationCenter.signalText(network));
        });
    }
}
