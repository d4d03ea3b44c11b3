/*
 * Builds the miscellaneous settings screen with SettingsRows. The TaiTho switch saves its flag and
 * asks OverlayService to redraw that overlay. The help switch only stores its flag. The icon style
 * choice saves the index that was picked.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;

import ui.BaseActivity;
import util.AppSettings;

public class SettingsOthers extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppSettings settings = AppSettings.get();
        SettingsRows rows = new SettingsRows(this, R.string.ss_others, getBackgroundColor(), getIconColor());
        rows.addSwitch(R.string.ss_others_tai_tho, settings.isTaiThoEnabled(), (button, on) -> {
            settings.setTaiThoEnabled(on);
            OverlayService.startServiceExt(this, OverlayService.ACION_DRAW_TAI_THO);
        });
        rows.addSwitch(R.string.ss_others_help, settings.isHelpEnabled(), (button, on) -> settings.setHelpEnabled(on));
        // The stored style is a position in ss_icon_styles and must lie inside that array, or
        // getChildAt in addChoice returns null.
        rows.addChoice(R.string.ss_others_icon_style, getResources().getTextArray(R.array.ss_icon_styles), settings.getIconStyle(), value -> {
            settings.setIconStyle(value);
            // The new style is not applied here; the flag only marks that a reload is needed.
            settings.setNeedReload(true);
        });
    }
}
