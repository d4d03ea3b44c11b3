package util;

import android.content.Context;
import android.os.Handler;

import com.ralrefen.openlauncher.activity.Home;

/**
 * Home screen work on the minute tick.
 */
public class LauncherHelper {

    /**
     * Redraws the home cells on the UI thread, so the clock and calendar icons show the new time.
     */
    public static void onTimeTick(Context context) {
        // The tick may come off the UI thread, and views may only be touched on the main looper.
        new Handler(context.getMainLooper()).post(() -> {
            // Checked inside the runnable, because Home may be gone by the time it runs.
            if (Home.instance != null && Home.instance.views != null) Home.instance.views.rootLayout.onScreenOn();
        });
    }
}
