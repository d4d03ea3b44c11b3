package data;

import android.content.Context;

import com.ralrefen.openlauncher.theme.ThemeSettings;

import java.io.File;

import util.CameraLauncher;

/**
 * The part of a reset to defaults not done by its caller: the theme settings, the launch rating
 * and the cached files.
 */
public class AppDataResetter {
    private final Context context;

    public AppDataResetter(Context context) {
        this.context = context;
    }

    public void reset() {
        ThemeSettings.get().clear();
        // apply writes to disk later; the in-memory values are cleared at once.
        context.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().clear().apply();
        // listFiles returns null when the directory cannot be read. Each entry goes to deleteDir
        // and the cache directory itself stays.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) CameraLauncher.deleteDir(file);
        }
    }
}
