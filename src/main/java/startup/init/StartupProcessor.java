package startup.init;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import util.AppSettings;

/**
 * Work done on a screen before its super.onCreate: the saved light or dark mode is set on it, so
 * its theme is built in that mode.
 */
public class StartupProcessor {

    /**
     * Other activities are left as they are. The mode set here is local to this activity, not the
     * app-wide default.
     */
    public static void process(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getDelegate().setLocalNightMode(AppSettings.get().isDarkTheme()
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
