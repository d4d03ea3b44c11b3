// Stand-in for the app-open ad loader: disabled, never has an ad loaded.
package ads;

import android.app.Activity;

public class AdsOpenAppManager {
    public static void init(Activity activity) {
        // Disabled: nothing to load.
    }

    public static void clear() {
        // Nothing was loaded.
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isAdLoaded() {
        return false;
    }
}
