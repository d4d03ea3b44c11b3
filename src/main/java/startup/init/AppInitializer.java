package startup.init;

import android.app.Activity;

import com.ralrefen.openlauncher.Application;

/**
 * Runs the application's one-time setup (receivers, config, ads) from the first screen opened.
 */
public class AppInitializer {

    /**
     * The activity's application must be this app's Application, or the cast throws.
     */
    public static void init(Activity activity) {
        ((Application) activity.getApplication()).initialize();
    }
}
