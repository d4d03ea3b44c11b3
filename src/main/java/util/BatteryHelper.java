package util;

import android.app.Activity;
import android.app.Notification;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.launcher.launcher2022.R;

import ads.AdsFallbackManager;
import ads.AdsOpenAppManager;
import common.BackgroundTask;
import helper.DeviceInfo;

/**
 * System state helpers: battery icons, mobile network type, notification filtering and the
 * default launcher.
 */
public class BatteryHelper {
    /**
     * Request code of the home-role request; the result returns to that activity's
     * onActivityResult with it.
     */
    public static final int REQUEST_DEFAULT_LAUNCHER = 1301;

    public interface BatteryListener {
        void onResult(int percent);
    }

    private static final int[] LEVEL_ICONS = {R.drawable.battery_level_0, R.drawable.battery_level_1,
            R.drawable.battery_level_2, R.drawable.battery_level_3, R.drawable.battery_level_4};

    /**
     * Icon for a level of 0 to 100 in five steps (55 gives step 2); with colored, 20 or less
     * gives the red low icon.
     */
    public static int getBatteryIcon(int level, boolean colored) {
        // Checked before the steps, so with colored, every level from 0 to 20 shows the low icon
        // instead of step 0.
        if (colored && level <= 20) return R.drawable.battery_level_low;
        // Integer division and clamping keep the index within 0 to 4: 100 gives 4, 150 gives 6 and
        // is clamped to 4, and -10 gives 0.
        int step = Math.max(0, Math.min(4, level / 25));
        return LEVEL_ICONS[step];
    }

    /**
     * "5G", "4G", "3G", "E" or "G" for the data network, "" when unknown or not allowed to read.
     */
    public static String getMobileNetworkType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDataNetworkType exists from Android 7; earlier systems use getNetworkType.
            // Without phone-state permission either call may throw SecurityException.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? tm.getDataNetworkType() : tm.getNetworkType();
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "E";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "G";
                default:
                    return "";
            }
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 0 when the notification is shown and counted by the launcher; otherwise why not: 1 the
     * launcher's own, 2 ongoing, 3 a group summary, 4 from a hidden app.
     */
    public static int checkNotification(Context context, StatusBarNotification sbn) {
        // The first matching reason wins, so an ongoing notification from a hidden app reports 2,
        // not 4.
        if (sbn.getPackageName().equals(context.getPackageName())) return 1;
        if (!sbn.isClearable()) return 2;
        // Group summaries are left out so a group is not counted on top of its children.
        if ((sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) return 3;
        if (AppSettings.get().isAppHidden(sbn.getPackageName())) return 4;
        return 0;
    }

    /**
     * Whether to wait for an open-app ad on start: not for premium users, and only online.
     */
    public static boolean shouldShowLoading(Context context) {
        if (DeviceInfo.getInstance().isPremium()) return false;
        // There is nothing to wait for when neither ad source is enabled.
        if (!AdsOpenAppManager.isEnabled() && !AdsFallbackManager.isEnabled()) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reports 0 when this launcher is the default home app, 1 when it is not.
     */
    public static void observe(Activity activity, BatteryListener listener) {
        // The package-manager lookup runs in the background task. The listener is called from
        // inside that task, not on the caller's thread.
        BackgroundTask.execute("observeDefaultLauncher", () -> listener.onResult(isDefaultLauncher(activity) ? 0 : 1));
    }

    public static boolean isDefaultLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With no default home chosen, the system chooser resolves instead. Its package differs
        // from ours, so that also counts as not default.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * Asks to become the default home app: the system role request from Android 10 on, or the
     * home settings when openSettings is set (or on older systems).
     */
    public static void setDefaultLauncher(Activity activity, boolean openSettings) {
        if (!openSettings && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            // The role is requested only while available and not yet held. Otherwise this falls
            // through to the settings screen.
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME) && !roleManager.isRoleHeld(RoleManager.ROLE_HOME)) {
                activity.startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME), REQUEST_DEFAULT_LAUNCHER);
                return;
            }
        }
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        // Falls back to the general settings when nothing handles the home settings screen.
        if (intent.resolveActivity(activity.getPackageManager()) == null) intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }
}
