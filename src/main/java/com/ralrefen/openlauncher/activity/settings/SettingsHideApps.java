/*
 * Lists every app with a switch that hides or shows it. Each switch reads its state from
 * AppSettings and writes changes back. Each change flags a reload, and hiding also deletes the
 * app's desktop and dock items from the database.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.App;

import ui.BaseActivity;
import util.AppManager;
import util.AppSettings;
import util.DatabaseHelper;
import util.DockApps;

public class SettingsHideApps extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsRows rows = new SettingsRows(this, R.string.ss_hide_apps, getBackgroundColor(), getIconColor());
        rows.addText(getString(R.string.ss_hide_apps_msg));
        for (App app : AppManager.getInstance(this).getAllApps()) {
            // Kept final for the lambda, so each switch acts on its own app's package.
            final String packageName = app.getPackageName();
            rows.addSwitch(app.getLabel(), AppSettings.get().isAppHidden(packageName), (button, hidden) -> {
                AppSettings.get().setAppHidden(packageName, hidden);
                // A hidden app leaves the desktop and dock; shown again, the desktop places it anew.
                if (hidden) {
                    DatabaseHelper.getInstance().deletePackageItems(packageName, DockApps.ItemPosition.Desktop);
                    DatabaseHelper.getInstance().deletePackageItems(packageName, DockApps.ItemPosition.Dock);
                }
                AppSettings.get().setNeedReload(true);
            });
        }
    }
}
