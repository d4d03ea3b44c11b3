package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The installed launcher activities, read from the PackageManager and kept sorted by label.
 */
public class AppManager {
    private static AppManager instance;
    private final Context context;
    private List<App> apps = new ArrayList<>();

    private AppManager(Context context) {
        this.context = context;
    }

    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) instance = new AppManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Reads the default apps of the slots and, on the first run with an empty dock, puts the
     * first four of them in the dock.
     */
    public void init() {
        DockApps.load(context);
        // This runs only on the first run and only with an empty dock, so existing dock items are
        // never overwritten.
        if (!AppSettings.get().isFirstRun() || !DatabaseHelper.getInstance().getDockItems(false).isEmpty()) return;
        int column = 0;
        // At most four slots are read. A missing app leaves no gap, because column advances only
        // for a saved item: defaults A, B, C with B missing put A in column 0 and C in column 1.
        for (int slot = 0; slot < 4 && slot < DockApps.defaultPackages.size(); slot++) {
            App app = findApp(DockApps.defaultPackages.get(slot));
            if (app == null) continue;
            Item item = Item.newAppItem(app);
            item.setX(column++);
            item.setY(0);
            item.setPage(0);
            item.setItemPosition(DockApps.ItemPosition.Dock);
            item.setState(DockApps.ItemState.Visible.ordinal());
            DatabaseHelper.getInstance().saveItem(item);
        }
    }

    /**
     * Reads every launcher activity again.
     */
    public void reload() {
        // The PackageManager query runs outside the lock, so readers are not blocked while it
        // runs; the list is then swapped whole.
        List<App> loaded = query(null);
        synchronized (this) {
            apps = loaded;
        }
    }

    /**
     * Re-reads the activities of one package (added, updated or removed); null reloads all.
     */
    public void refresh(String packageName) {
        if (packageName == null) {
            reload();
            return;
        }
        // An uninstalled package returns nothing here, so its old entries simply drop out below.
        List<App> loaded = query(packageName);
        synchronized (this) {
            List<App> list = new ArrayList<>();
            for (App app : apps) {
                if (!app.getPackageName().equals(packageName)) list.add(app);
            }
            list.addAll(loaded);
            // The list is sorted again because the new entries were appended at the end.
            sort(list);
            apps = list;
        }
    }

    public synchronized void setApps(List<App> apps) {
        // The list is copied, so later changes to the caller's list do not reach this one.
        this.apps = apps != null ? new ArrayList<>(apps) : new ArrayList<>();
    }

    /**
     * The apps to show: every launcher activity but those of hidden packages.
     */
    public synchronized List<App> getApps() {
        // A new list is built on every call, and the hidden setting is read each time.
        List<App> list = new ArrayList<>();
        for (App app : apps) {
            if (!AppSettings.get().isAppHidden(app.getPackageName())) list.add(app);
        }
        return list;
    }

    public synchronized List<App> getAllApps() {
        return new ArrayList<>(apps);
    }

    /**
     * The first activity of the package, or null.
     */
    public synchronized App findApp(String packageName) {
        for (App app : apps) {
            if (app.getPackageName().equals(packageName)) return app;
        }
        return null;
    }

    public synchronized App findApp(String packageName, String className) {
        for (App app : apps) {
            if (app.getPackageName().equals(packageName) && app.getClassName().equals(className)) return app;
        }
        return null;
    }

    private List<App> query(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A null package matches launcher activities of every package.
        intent.setPackage(packageName);
        List<App> list = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            list.add(new App(context, info));
        }
        sort(list);
        return list;
    }

    private static void sort(List<App> list) {
        // Labels are compared without regard to case.
        Collections.sort(list, (a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
    }
}
