/*
 * Switches for the control center settings. Each switch stores its value first, and most then ask
 * OverlayService to redraw the center. The two enable switches also show a help overlay when
 * turned on while help is enabled.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.AccessibilityServiceExt;
import com.ralrefen.openlauncher.service.OverlayService;

import ui.BaseActivity;
import util.AppSettings;

public class SettingsControlCenter extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppSettings settings = AppSettings.get();
        SettingsRows rows = new SettingsRows(this, R.string.ss_control_center, getBackgroundColor(), getIconColor());
        rows.addSwitch(R.string.ss_cc_enabled, settings.isControlCenterEnabled(), (button, on) -> {
            settings.setControlCenterEnabled(on);
            redrawCenter();
            if (on && settings.isHelpEnabled()) OverlayService.startServiceExt(this, OverlayService.ACION_SHOW_HELP);
        });
        rows.addSwitch(R.string.ss_cc_ext, settings.isControlCenterExtEnabled(), (button, on) -> {
            settings.setControlCenterExtEnabled(on);
            redrawCenter();
            if (on && settings.isHelpEnabled()) OverlayService.startServiceExt(this, OverlayService.ACION_SHOW_HELP_EXT);
        });
        rows.addSwitch(R.string.ss_cc_always_visible, settings.isControlCenterAlwaysVisible(), (button, on) -> {
            settings.setControlCenterAlwaysVisible(on);
            redrawCenter();
        });
        // Auto-hide is only stored; nothing is redrawn.
        rows.addSwitch(R.string.ss_cc_auto_hide, settings.isAutoHideCenterOnStop(), (button, on) -> settings.setAutoHideCenterOnStop(on));
        rows.addSwitch(R.string.ss_cc_accessibility, settings.isAccessibilityCenterEnabled(), (button, on) -> {
            settings.setAccessibilityCenterEnabled(on);
            // If the accessibility service is running, its static instance redraws at once.
            // Otherwise, turning the option on opens the system accessibility settings so the user
            // can enable the service. Turning it off only stores the value.
            if (AccessibilityServiceExt.instance != null) {
                AccessibilityServiceExt.instance.drawCenterExtAcc();
            } else if (on) {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
    }

    /**
     * Shared by the three switches that change how the center looks.
     */
    private void redrawCenter() {
        OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_CENTER);
    }
}
