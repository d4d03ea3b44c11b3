package com.ralrefen.openlauncher.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import base.AppContext;
import common.BackgroundTask;
import util.AppSettings;

/**
 * The active icon pack and theme. The pack is the package chosen in the settings; this app's own
 * package means the built-in theme. A custom pack's images are files in files/icons/, named by
 * app package for app icons; the built-in theme's images are drawables of the same name.
 */
public class IconPackManager {
    /**
     * The single manager. get() builds it on first use, without preloading.
     */
    private static IconPackManager instance;
    public ThemeConfig themeConfig = new ThemeConfig();
    private final String iconPack;
    /**
     * Keyed by image name. A missing image is stored as null, so containsKey tells "known to be
     * missing" from "not looked up yet", and each name is decoded at most once per manager.
     */
    private final Map<String, Bitmap> cache = new HashMap<>();

    private IconPackManager() {
        iconPack = AppSettings.get().getIconPack();
    }

    public static synchronized IconPackManager get() {
        // First use builds the manager for the current setting, with no preload.
        if (instance == null) init(false, false, false);
        return instance;
    }

    /**
     * Builds the manager for the pack in the settings; force replaces an existing one. preload
     * decodes all the pack's images now, on a background task with async.
     */
    public static synchronized void init(boolean force, boolean preload, boolean async) {
        if (instance != null && !force) return;
        IconPackManager manager = new IconPackManager();
        // The new manager is published before preloading, so get() returns it while an async
        // preload is still filling its cache.
        instance = manager;
        if (preload) {
            if (async) BackgroundTask.execute("preloadIcons", manager::preloadIcons);
            else manager.preloadIcons();
        }
    }

    public static synchronized void release(boolean clearCache) {
        // The cache is cleared only on request; otherwise the old manager's bitmaps are left as
        // they are.
        if (instance != null && clearCache) instance.clearCache();
        instance = null;
    }

    public boolean customIconPack() {
        // Any pack name other than this app's own package counts as custom, and by String.equals
        // that includes null.
        return !AppContext.getInstance().getPackageName().equals(iconPack);
    }

    /**
     * The named image of the theme, or null when it has none.
     */
    public Bitmap getBitmap(String name) {
        // The lock covers only the cache. Decoding runs outside it, so two threads may decode the
        // same name, and the later put wins.
        synchronized (cache) {
            if (cache.containsKey(name)) return cache.get(name);
        }
        Bitmap bitmap;
        if (customIconPack()) {
            File file = new File(getIconsDir(), name);
            // The exact file name comes first, then the name plus ".png". For example "pkg.app"
            // falls back to "pkg.app.png". decodeFile gives null when neither file can be read.
            if (!file.exists()) file = new File(getIconsDir(), name + ".png");
            bitmap = BitmapFactory.decodeFile(file.getPath());
        } else {
            // getIdentifier returns 0 when no drawable has this name, and then the result is null.
            int id = AppContext.getInstance().getResources().getIdentifier(name, "drawable", AppContext.getInstance().getPackageName());
            bitmap = id != 0 ? BitmapFactory.decodeResource(AppContext.getInstance().getResources(), id) : null;
        }
        synchronized (cache) {
            cache.put(name, bitmap);
        }
        return bitmap;
    }

    public Drawable getDrawable(String name) {
        Bitmap bitmap = getBitmap(name);
        return bitmap != null ? new BitmapDrawable(AppContext.getInstance().getResources(), bitmap) : null;
    }

    private File getIconsDir() {
        return new File(AppContext.getInstance().getFilesDir(), "icons");
    }

    private void preloadIcons() {
        File[] files = getIconsDir().listFiles();
        // listFiles gives null when the directory is missing or unreadable, and then nothing is
        // preloaded.
        if (files == null) return;
        // Entries are cached under the full file name with its extension. "x.png" is stored as
        // "x.png", so a later lookup of "x" decodes again.
        for (File file : files) getBitmap(file.getName());
    }

    private void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
