/*
 * Dock settings: columns from 3 to 6, a multi-page switch, a margin from 0 to 48 and a switch for
 * a large bottom margin. Each row starts at the stored value. Every change is stored and flags a
 * reload.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;

import ui.BaseActivity;
import util.AppSettings;

public class SettingsDock extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppSettings settings = AppSettings.get();
        SettingsRows rows = new SettingsRows(this, R.string.ss_dock, getBackgroundColor(), getIconColor());
        // Every change reloads the dock when the home screen comes back.
        rows.addSeek(R.string.ss_dock_columns, 3, 6, settings.getDockColumns(), value -> {
            settings.setDockColumns(value);
            settings.setNeedReload(true);
        });
        rows.addSwitch(R.string.ss_dock_multi_page, settings.isDockMultiPage(), (button, on) -> {
            settings.setDockMultiPage(on);
            settings.setNeedReload(true);
        });
        rows.addSeek(R.string.ss_dock_margin, 0, 48, settings.getDockMarginDp(), value -> {
            settings.setDockMarginDp(value);
            settings.setNeedReload(true);
        });
        rows.addSwitch(R.string.ss_dock_large_bottom, settings.useLargeDockBottomMargin(), (button, on) -> {
            settings.setLargeDockBottomMargin(on);
            settings.setNeedReload(true);
        });
    }
}
