/*
 * Shows one switch for the app library, starting from the stored value. Turning it either way
 * stores the choice and flags the home screen for a reload.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;

import ui.BaseActivity;
import util.AppSettings;

public class SettingsAL extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsRows rows = new SettingsRows(this, R.string.ss_app_library, getBackgroundColor(), getIconColor());
        rows.addSwitch(R.string.ss_app_library_enabled, AppSettings.get().isAppLibraryEnabled(), (button, on) -> {
            AppSettings.get().setAppLibraryEnabled(on);
            AppSettings.get().setNeedReload(true);
        });
    }
}
