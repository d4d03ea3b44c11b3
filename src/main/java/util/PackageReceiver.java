package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrefen.openlauncher.activity.Home;

/**
 * Keeps the app list and the home screen in step with installs, updates and removals. With a
 * Home on screen it updates its views (a new app gets a free cell, a removed app's items leave
 * the desktop, the dock and their folders); without one only the database changes, and the next
 * load shows it.
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI. Without one there is no package name to act on.
        if (intent.getData() == null) return;
        String packageName = intent.getData().getSchemeSpecificPart();
        // The app list is refreshed for every action, updates included.
        AppManager.getInstance(context).refresh(packageName);
        // An update also sends removal and add broadcasts with EXTRA_REPLACING set. Returning here
        // keeps the home items where they are.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return;
        boolean homeShown = Home.instance != null && Home.instance.views != null;
        if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intent.getAction())) {
            if (homeShown) {
                Home.instance.onPackageRemoved(packageName);
            } else {
                // With no Home on screen, only the database rows for the desktop and the dock are
                // deleted.
                DatabaseHelper.getInstance().deletePackageItems(packageName, DockApps.ItemPosition.Desktop);
                DatabaseHelper.getInstance().deletePackageItems(packageName, DockApps.ItemPosition.Dock);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && homeShown) {
            Home.instance.onPackageAdded(packageName);
        }
    }
}
