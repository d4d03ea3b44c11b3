// Stand-in for the fallback (second network) full-screen ad: disabled; showing completes at once.
package ads;

import android.app.Activity;

public class AdsFallbackManager {
    public static void init(Activity activity) {
        // Disabled: nothing to load.
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isAdLoaded() {
        return false;
    }

    public static void showAd(Activity activity, AdsManager.AdsCallback callback) {
        callback.onComplete();
    }
}
