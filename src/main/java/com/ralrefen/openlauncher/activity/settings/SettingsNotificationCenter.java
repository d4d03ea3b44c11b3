/*
 * Shows one switch that turns the notification center on or off. Each toggle saves the setting,
 * then asks OverlayService to draw the center. When the center is turned on while help is enabled,
 * it also asks the service to show help.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;

import ui.BaseActivity;
import util.AppSettings;

public class SettingsNotificationCenter extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsRows rows = new SettingsRows(this, R.string.ss_notification_center, getBackgroundColor(), getIconColor());
        rows.addSwitch(R.string.ss_nc_enabled, AppSettings.get().isNotificationCenterEnabled(), (button, on) -> {
            AppSettings.get().setNotificationCenterEnabled(on);
            // The service is asked for both on and off, and only after the new value has been
            // saved.
            OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_CENTER);
            if (on && AppSettings.get().isHelpEnabled()) OverlayService.startServiceExt(this, OverlayService.ACION_SHOW_HELP);
        });
    }
}
