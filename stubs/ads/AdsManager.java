// Stand-in for the ad networks (AdMob, AppLovin): no ads are served here; every request ends at once with nothing shown.
package ads;

import android.app.Activity;
import android.content.Context;

public class AdsManager {
    public interface AdsCallback {
        void onComplete();
    }

    public interface LoadListener {
        void onLoaded(boolean success);
    }

    public static void init(Context context) {
        // No ad network to set up here.
    }

    public static void preload(Activity activity, long timeoutSeconds, LoadListener listener) {
        listener.onLoaded(false);
    }

    public static void reset() {
        // Nothing was loaded, so nothing to drop.
    }

    public static void prepareSplash() {
        // No splash ad to load.
    }

    public static void showInterstitial(Activity activity, AdsCallback callback) {
        callback.onComplete();
    }

    public static void showOpenAppAds(Activity activity, AdsCallback callback) {
        callback.onComplete();
    }

    public static void resumeAds(Activity activity) {
        // No ad to resume.
    }

    public static boolean isAdmobEnabled() {
        return false;
    }

    public static boolean isApplovinEnabled() {
        return false;
    }

    public static boolean checkConditionOpenAppAds(Activity activity) {
        return false;
    }
}
