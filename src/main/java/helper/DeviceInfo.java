package helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import base.AppContext;
import billing.BillingManager;
import util.AppSettings;

/**
 * Facts about this device and this install: premium state, install time, touch support and the
 * navigation bar height.
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final SharedPreferences prefs;

    private DeviceInfo() {
        prefs = AppContext.getInstance().getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) instance = new DeviceInfo();
        return instance;
    }

    public boolean isPremium() {
        return BillingManager.isPremium();
    }

    /**
     * Time of the install, or of the last reset to defaults.
     */
    public long getInstallTime() {
        try {
            long installed = AppContext.getInstance().getPackageManager().getPackageInfo(AppContext.getInstance().getPackageName(), 0).firstInstallTime;
            // A stored time wins, such as one set at a reset; otherwise the first install time.
            return prefs.getLong("install_time", installed);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when this package's own info cannot be read.
            return prefs.getLong("install_time", 0);
        }
    }

    public void setInstallTime(long time) {
        prefs.edit().putLong("install_time", time).apply();
    }

    /**
     * The assistive touch button needs a touch screen and the setting turned on.
     */
    public boolean isTouchSupported() {
        // When the setting is off, the package manager is not asked.
        return AppSettings.get().isAssistiveTouchEnabled()
                && AppContext.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    public int getNavigationBarHeight() {
        Resources res = AppContext.getInstance().getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // The identifier is 0 when the platform has no such dimension, and then 0 is returned.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
