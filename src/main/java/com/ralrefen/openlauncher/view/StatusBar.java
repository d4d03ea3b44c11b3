package com.ralrefen.openlauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.Application;

import util.AppSettings;
import util.DimenUtils;

/**
 * The home screen's own status line: signal and network on the left, the time in the middle,
 * headset and battery on the right. Updates arrive from background threads, so each one is
 * posted to the UI thread.
 */
public class StatusBar extends LinearLayout {
    private static final String[] BARS = {"\u25AB\u25AB\u25AB\u25AB", "\u25AA\u25AB\u25AB\u25AB",
            "\u25AA\u25AA\u25AB\u25AB", "\u25AA\u25AA\u25AA\u25AB", "\u25AA\u25AA\u25AA\u25AA"};
    private final TextView tvNetwork;
    private final TextView tvTime;
    private final TextView tvBattery;
    /**
     * Kept between updates. render() joins it with the current signal text.
     */
    private String network = "";

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DimenUtils.dpToPx(context, 16);
        setPadding(pad, 0, pad, 0);
        tvNetwork = addText(Gravity.START);
        tvTime = addText(Gravity.CENTER);
        tvBattery = addText(Gravity.END);
    }

    private TextView addText(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(13);
        tv.setSingleLine(true);
        tv.setGravity(gravity);
        // Width 0 with weight 1 gives three columns of equal width.
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rendering on attach means the texts show before the first update arrives.
        render();
    }

    /**
     * wifi is 0 for Wi-Fi (level 0 to 3), 1 for mobile data (type name in mobile) and -1 for none.
     */
    public void updateStatus(String date, int wifi, String mobile, int level, boolean gps, boolean bluetooth, boolean airplane) {
        StringBuilder s = new StringBuilder();
        if (airplane) s.append(" \u2708");
        else if (wifi == 0) s.append(" Wi-Fi ").append(BARS[level + 1].substring(1));
        else if (wifi == 1) s.append(" ").append(mobile);
        if (bluetooth) s.append(" BT");
        if (gps) s.append(" GPS");
        network = s.toString();
        // network is written on the caller's thread and read in render() on the UI thread.
        post(this::render);
    }

    public void updateSignal() {
        post(this::render);
    }

    public void updateBattery() {
        post(this::render);
    }

    public void updateHeadset() {
        post(this::render);
    }

    private void render() {
        Application app = Application.getInstance();
        // signalLevel is clamped to the five entries. For example -1 shows index 0 and 7 shows
        // index 4.
        tvNetwork.setText(BARS[Math.max(0, Math.min(4, app.signalLevel))] + network);
        tvTime.setText(AppSettings.get().getTimeText());
        // The headset mark shows only when headsetState is exactly 1.
        tvBattery.setText((app.headsetState == 1 ? "\u260A " : "") + (app.isCharging ? "\u26A1" : "") + app.batteryLevel + "%");
    }
}
