// Stand-in for the app-open ad loader: disabled, never has an ad loaded.
package ads;

import android.app.Activity;

public class AdsOpenAppManager {
    private static Activity current;

    public static void init(Activity activity) {
        current = activity;
    }

    public static void clear() {
        current = null;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isAdLoaded() {
        return false;
    }
}
