/*
 * Home bar settings: an on switch and a hide-mode choice taken from R.array.ss_home_bar_modes.
 * Each change is stored, and then OverlayService is asked to redraw the home bar. Enabling the bar
 * while help is on also shows a help overlay.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;

import ui.BaseActivity;
import util.AppSettings;

public class SettingsHomeBar extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppSettings settings = AppSettings.get();
        SettingsRows rows = new SettingsRows(this, R.string.ss_home_bar, getBackgroundColor(), getIconColor());
        rows.addSwitch(R.string.ss_home_bar_enabled, settings.isHomeBarEnabled(), (button, on) -> {
            settings.setHomeBarEnabled(on);
            redrawHomeBar();
            if (on && settings.isHelpEnabled()) OverlayService.startServiceExt(this, OverlayService.ACION_SHOW_HELP_EXT1);
        });
        // The choice starts at the stored hide mode, and the picked value is stored as given.
        rows.addChoice(R.string.ss_home_bar_hide, getResources().getTextArray(R.array.ss_home_bar_modes), settings.getHomeBarHideMode(), value -> {
            settings.setHomeBarHideMode(value);
            redrawHomeBar();
        });
    }

    private void redrawHomeBar() {
        OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_HOME_BAR);
    }
}
