package util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.launcher.launcher2022.R;

import helper.DeviceInfo;

/**
 * Asks the user to rate the app in the store.
 */
public class RateHelper {
    /**
     * Three days in ms: 3 × 24 × 60 × 60 × 1000 = 259,200,000, computed as a long.
     */
    private static final long MIN_AGE = 3 * 24 * 60 * 60 * 1000L;
    /**
     * Must be set to true when the screen goes off or on. showRateDialog clears it, so the dialog
     * shows at most once per toggle.
     */
    public static boolean screenToggled = false;
    private static boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * With force the dialog shows at once. Otherwise only while enabled, after the screen went
     * off or on, from three days after install on, and never once the user has rated.
     */
    public static void showRateDialog(Activity activity, boolean force) {
        SharedPreferences prefs = activity.getSharedPreferences("rate", Context.MODE_PRIVATE);
        if (!force && (!enabled || !screenToggled || prefs.getBoolean("rated", false)
                || System.currentTimeMillis() - DeviceInfo.getInstance().getInstallTime() < MIN_AGE)) return;
        // Cleared before showing, so the next call waits for another screen toggle.
        screenToggled = false;
        CameraLauncher.createDialogBuilder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_msg)
                .setPositiveButton(R.string.rate_ok, (dialog, which) -> {
                    // Only the rate button marks the user as rated. "Later" leaves the flag unset,
                    // so the dialog can come back.
                    prefs.edit().putBoolean("rated", true).apply();
                    DimenUtils.openUrl(activity, "market://details?id=" + activity.getPackageName());
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
