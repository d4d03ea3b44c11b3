/*
 * Builds the pulled-down panel: a large clock and date, then the media panel, then a scroll list
 * of notification rows filling the remaining height, all below the status line inherited from
 * PullDownPanel. The static helpers turn battery, signal and network values into text, and build
 * or remove rows keyed by notification key. show() attaches the window and rebuilds the list from
 * the service's active notifications; after that, addNotification and removeNotification keep the
 * list in step. updateStatus stores the network text in the shared network field, so later refresh
 * and updateSignal calls reuse it.
 */
package views;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;

import overlay.HelpOverlayManager;
import util.AppSettings;
import util.BatteryHelper;
import util.DimenUtils;

/**
 * Full screen panel pulled down from the top: time, date, status, media and the notifications.
 * It attaches itself collapsed in show() and slides in with setExpanded(true).
 */
public class NotificationCenter extends PullDownPanel {
    public MediaPanel mediaPanel;
    private final LinearLayout list;
    private final ScrollView scrollView;
    private final TextView tvTime, tvDate;

    public NotificationCenter(Context context) {
        // Light text on a dark theme and dark text otherwise. The background alpha F0 lets a
        // little of the screen show through.
        super(context, AppSettings.get().isDarkTheme() ? 0xFFFFFFFF : 0xFF111111);
        setBackgroundColor(AppSettings.get().isDarkTheme() ? 0xF0202020 : 0xF0F2F2F2);
        tvTime = HelpOverlayManager.text(context, "", 56, textColor);
        tvTime.setGravity(Gravity.CENTER);
        panel.addView(tvTime);
        tvDate = HelpOverlayManager.text(context, "", 18, textColor);
        tvDate.setGravity(Gravity.CENTER);
        panel.addView(tvDate);
        mediaPanel = new MediaPanel(context, textColor);
        panel.addView(mediaPanel, margins(context));
        scrollView = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // Zero height with weight 1 gives the list whatever height the clock, date and media panel
        // leave.
        panel.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addView(panel);
    }

    /**
     * A new object per call, so each row or panel gets its own layout params with a 12 dp top gap.
     */
    static LinearLayout.LayoutParams margins(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtils.dpToPx(context, 12);
        return lp;
    }

    /**
     * Draws max dots, filled for the first level and hollow for the rest. Level 2 of 4 gives two
     * filled then two hollow; a level at or above max fills all, and zero or less fills none.
     */
    static String bars(int level, int max) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            sb.append(i < level ? '\u25CF' : '\u25CB');
        }
        return sb.toString();
    }

    static String batteryText() {
        Application app = Application.getInstance();
        // Level 80 while charging gives 80% followed by a space and a lightning sign.
        return app.batteryLevel + "%" + (app.isCharging ? " \u26A1" : "");
    }

    /**
     * lastIconWifi: 0 wifi (level 0..3), 1 mobile (lastIconMobile names the type), -1 none.
     */
    static String networkText(int lastIconWifi, int level, String lastIconMobile, boolean airplane) {
        if (airplane) {
            return "\u2708";
        }
        if (lastIconWifi == 0) {
            // Wi-Fi levels 0..3 become one to four filled dots, so level 2 shows three filled and
            // one hollow.
            return "Wi-Fi " + bars(level + 1, 4);
        }
        return lastIconWifi == 1 ? lastIconMobile : "";
    }

    static String signalText(String network) {
        // The dots show the app-wide signalLevel, not the Wi-Fi level passed to networkText.
        return bars(Application.getInstance().signalLevel, 4) + "  " + network;
    }

    /**
     * Rows are tagged with the notification key, newest first; tapping one sends its content
     * intent and then runs onOpen.
     */
    static void addRow(LinearLayout list, StatusBarNotification sbn, int textColor, Runnable onOpen) {
        // Removing any row with the same key first means an updated notification replaces its old
        // row and moves to the top instead of appearing twice.
        removeRow(list, sbn);
        Context context = list.getContext();
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtils.dpToPx(context, 12);
        row.setPadding(padding, padding, padding, padding);
        row.setBackground(HelpOverlayManager.roundBg(0x33808080, padding));
        ImageView icon = new ImageView(context);
        // If the package's icon cannot be loaded, the row keeps an empty icon view.
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(sbn.getPackageName()));
        } catch (Exception e) {
        }
        int size = DimenUtils.dpToPx(context, 36);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView title = HelpOverlayManager.text(context, extras.getCharSequence(Notification.EXTRA_TITLE), 15, textColor);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(title);
        texts.addView(HelpOverlayManager.text(context, extras.getCharSequence(Notification.EXTRA_TEXT), 14, textColor));
        row.addView(texts);
        // removeRow finds the row by this key tag.
        row.setTag(sbn.getKey());
        // The click uses the Notification captured when the row was built. A cancelled content
        // intent is ignored, and onOpen still runs.
        row.setOnClickListener(v -> {
            try {
                if (notification.contentIntent != null) {
                    notification.contentIntent.send();
                }
            } catch (PendingIntent.CanceledException e) {
            }
            onOpen.run();
        });
        list.addView(row, 0, margins(context));
    }

    static void removeRow(LinearLayout list, StatusBarNotification sbn) {
        // findViewWithTag matches the key string by equals; with no match nothing is removed.
        View row = list.findViewWithTag(sbn.getKey());
        if (row != null) {
            list.removeView(row);
        }
    }

    /**
     * Fills the list with the active notifications that pass the same filter as forwarding.
     */
    static void loadRows(LinearLayout list, int textColor, Runnable onOpen) {
        // Cleared first, so with no service or no active notifications the list ends up empty
        // rather than holding old rows.
        list.removeAllViews();
        NotificationServiceCustom service = NotificationServiceCustom.myService;
        if (service == null) {
            return;
        }
        StatusBarNotification[] notifications = service.getActiveNotifications();
        if (notifications == null) {
            return;
        }
        // Each accepted row is inserted at index 0, so the last notification in the returned array
        // ends up on top.
        for (StatusBarNotification sbn : notifications) {
            if (BatteryHelper.checkNotification(list.getContext(), sbn) == 0) {
                addRow(list, sbn, textColor, onOpen);
            }
        }
    }

    static boolean mediaVisible() {
        return NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.checkMpController();
    }

    public void show(Runnable onComplete) {
        attach();
        // Rows opened from here collapse the panel after sending their intent.
        loadRows(list, textColor, () -> setExpanded(false));
        mediaPanel.setMediaVisible(mediaVisible());
        refresh();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    @Override
    void refresh() {
        // Until updateStatus has run, network is empty and the status line shows only the signal
        // dots.
        tvTime.setText(AppSettings.get().getTimeText());
        tvDate.setText(AppSettings.get().getDateText());
        tvBattery.setText(batteryText());
        tvStatus.setText(signalText(network));
    }

    /**
     * Swiping up collapses the panel, once the list has nothing more to scroll.
     */
    @Override
    boolean canCollapse() {
        // Direction 1 asks about scrolling down, so a list too short to scroll never blocks the
        // collapse.
        return !scrollView.canScrollVertically(1);
    }

    public void addNotification(StatusBarNotification sbn) {
        // Unlike updateStatus, adding and removing rows change the list directly without posting.
        addRow(list, sbn, textColor, () -> setExpanded(false));
    }

    public void removeNotification(StatusBarNotification sbn) {
        removeRow(list, sbn);
    }

    public void updateStatus(String date, String time, int lastIconWifi, int level, String lastIconMobile,
                             boolean connBluetooth, boolean connAirplane) {
        post(() -> {
            // Example: Wi-Fi level 2 with Bluetooth on gives Wi-Fi, three filled and one hollow
            // dot, two spaces and BT.
            network = networkText(lastIconWifi, level, lastIconMobile, connAirplane) + (connBluetooth ? "  BT" : "");
            tvDate.setText(date);
            tvTime.setText(time);
            tvStatus.setText(signalText(network));
        });
    }
}
