/*
 * Builds a dark panel inside the PullDownPanel base: a row of four round toggles, a second-SIM
 * line hidden at first, and a media panel. show() attaches the view, sets each toggle's background
 * from the current system state, and sets whether media is shown. updateStatus and updateSecondSim
 * post their view changes, so they run on the UI thread. A toggle tap either switches the radio
 * directly and reads the state again a second later, or opens a system screen and collapses the
 * panel. tvBattery, tvStatus, network and panel come from the base class.
 */
package views;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.theme.ImageTheme;

import overlay.HelpOverlayManager;
import util.DimenUtils;

/**
 * Panel pulled down from the top right: airplane, mobile data, wifi and bluetooth toggles, battery,
 * signal, the second SIM and media. It attaches itself collapsed in show().
 */
public class ControlCenter extends PullDownPanel {
    /**
     * The index order is 0 airplane, 1 mobile data, 2 wifi, 3 bluetooth. ENABLED_BG, LABELS,
     * toggles, refresh and the switch in onToggle must all keep this order.
     */
    private static final int[] ENABLED_BG = {R.drawable.cc_bg_airplane_enable, R.drawable.cc_bg_data_mobile_enable,
            R.drawable.cc_bg_wifi_enable, R.drawable.cc_bg_bluetooth_enable};
    private static final int[] LABELS = {R.string.overlays_cc_airplane, R.string.overlays_cc_data,
            R.string.overlays_cc_wifi, R.string.overlays_cc_bluetooth};
    private final ImageTheme[] toggles = new ImageTheme[4];
    private final TextView tvSim2;
    private final MediaPanel mediaPanel;

    public ControlCenter(Context context) {
        super(context, 0xFFFFFFFF);
        setBackgroundColor(0xE0101010);
        LinearLayout row = new LinearLayout(context);
        int size = DimenUtils.dpToPx(context, 60);
        for (int i = 0; i < 4; i++) {
            FrameLayout cell = new FrameLayout(context);
            toggles[i] = new ImageTheme(context);
            // The loop variable is copied to a local because the lambda needs a value that does
            // not change.
            int index = i;
            toggles[i].setOnClickListener(v -> onToggle(index));
            cell.addView(toggles[i], new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            TextView label = HelpOverlayManager.text(context, context.getString(LABELS[i]), 10, 0xFFFFFFFF);
            cell.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Zero width with weight 1 splits the row's width evenly among the four cells.
            row.addView(cell, new LinearLayout.LayoutParams(0, size, 1));
        }
        panel.addView(row, NotificationCenter.margins(context));
        tvSim2 = HelpOverlayManager.text(context, "", 13, 0xFFFFFFFF);
        // The line stays GONE until updateSecondSim fills it and makes it visible.
        tvSim2.setVisibility(GONE);
        panel.addView(tvSim2, NotificationCenter.margins(context));
        mediaPanel = new MediaPanel(context, 0xFFFFFFFF);
        panel.addView(mediaPanel, NotificationCenter.margins(context));
        addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void show(Runnable onComplete) {
        // The view is attached before the state is read. onComplete runs right away, not after any
        // animation.
        attach();
        refresh();
        refreshMedia();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    @Override
    void refresh() {
        tvBattery.setText(NotificationCenter.batteryText());
        tvStatus.setText(NotificationCenter.signalText(network));
        ContentResolver resolver = getContext().getContentResolver();
        WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Airplane mode and mobile data come from Settings.Global. A missing "mobile_data" value
        // counts as off.
        setToggle(0, Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
        setToggle(1, Settings.Global.getInt(resolver, "mobile_data", 0) == 1);
        setToggle(2, wifi != null && wifi.isWifiEnabled());
        setToggle(3, bluetooth != null && bluetooth.isEnabled());
    }

    private void setToggle(int index, boolean on) {
        // All four toggles share the same off drawable; only the on state has its own background
        // per toggle.
        toggles[index].setBackgroundResource(on ? ENABLED_BG[index] : R.drawable.cc_bg_bt_circle);
    }

    /**
     * Wifi (before Q) and bluetooth (before S) switch directly; the rest open the system panel or
     * settings screen, since apps may not switch them.
     */
    private void onToggle(int index) {
        String action = null;
        switch (index) {
            case 0:
                action = Settings.ACTION_AIRPLANE_MODE_SETTINGS;
                break;
            case 1:
                // From Q on, mobile data opens the internet connectivity panel; older versions get
                // the data roaming settings screen.
                action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Settings.Panel.ACTION_INTERNET_CONNECTIVITY : Settings.ACTION_DATA_ROAMING_SETTINGS;
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    action = Settings.Panel.ACTION_WIFI;
                } else {
                    WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // This branch only runs before Q, and it flips wifi to the opposite of its
                    // current state.
                    wifi.setWifiEnabled(!wifi.isWifiEnabled());
                }
                break;
            case 3:
                BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
                // A device with no bluetooth adapter also gets the settings screen, which avoids
                // calling methods on a null adapter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || bluetooth == null) {
                    action = Settings.ACTION_BLUETOOTH_SETTINGS;
                } else if (bluetooth.isEnabled()) {
                    bluetooth.disable();
                } else {
                    bluetooth.enable();
                }
                break;
        }
        if (action != null) {
            // NEW_TASK allows the start from the view's context, and the panel then collapses so
            // the opened screen can be seen.
            getContext().startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            setExpanded(false);
        } else {
            // A direct switch does not change the radio at once, so the state is read again after
            // one second to update the toggle background.
            postDelayed(this::refresh, 1000);
        }
    }

    /**
     * A swipe up or a tap below the panel collapses it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only an ACTION_UP below the panel's bottom edge collapses it here. Every event still
        // goes on to the base class.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() > panel.getBottom()) {
            setExpanded(false);
        }
        return super.onTouchEvent(ev);
    }

    public void refreshMedia() {
        mediaPanel.setMediaVisible(NotificationCenter.mediaVisible());
    }

    public void hideMedia() {
        mediaPanel.setMediaVisible(false);
    }

    public void updateStatus(int lastIconWifi, String lastIconMobile, int level, boolean connAirplane) {
        post(() -> {
            // Posted so that the network text and the refresh both happen on the UI thread,
            // whatever thread reports the status.
            network = NotificationCenter.networkText(lastIconWifi, level, lastIconMobile, connAirplane);
            refresh();
        });
    }

    public void updateSecondSim(TelephonyManager telephonyManager) {
        String name = telephonyManager.getNetworkOperatorName();
        // getSignalStrength exists only from API 28 (P), so older versions show a level of 0.
        int level = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && telephonyManager.getSignalStrength() != null
                ? telephonyManager.getSignalStrength().getLevel() : 0;
        post(() -> {
            tvSim2.setText(getContext().getString(R.string.overlays_sim2) + "  " + NotificationCenter.bars(level, 4) + "  " + name);
            tvSim2.setVisibility(VISIBLE);
        });
    }
}
