// Stand-in for the ad networks (AdMob, AppLovin): no ads are served here; every request ends at once with nothing shown.
package ads;

import android.app.Activity;
import android.content.Context;

public class AdsManager {
    private static Context appContext;
    private static int requests = 0;

    public interface AdsCallback {
        void onComplete();
    }

    public interface LoadListener {
        void onLoaded(boolean success);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void preload(Activity activity, long timeoutSeconds, LoadListener listener) {
        requests++;
        listener.onLoaded(false);
    }

    public static void reset() {
        requests = 0;
    }

    public static void prepareSplash() {
        requests++;
    }

    public static void showInterstitial(Activity activity, AdsCallback callback) {
        requests++;
        callback.onComplete();
    }

    public static void showOpenAppAds(Activity activity, AdsCallback callback) {
        requests++;
        callback.onComplete();
    }

    public static void resumeAds(Activity activity) {
        requests++;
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
