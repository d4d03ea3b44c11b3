/*
 * One switch for the dark theme. A change is stored, flags the home screen for a reload and is
 * posted over EventBus.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;

import org.greenrobot.eventbus.EventBus;

import ui.BaseActivity;
import util.ActionEvent;
import util.AppSettings;

public class SettingsDarkMode extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsRows rows = new SettingsRows(this, R.string.ss_dark_mode, getBackgroundColor(), getIconColor());
        rows.addSwitch(R.string.ss_dark_mode_on, AppSettings.get().isDarkTheme(), (button, on) -> {
            AppSettings.get().setDarkTheme(on);
            AppSettings.get().setNeedReload(true);
            // The overlay service rebuilds the notification center and lock screen in the new colours.
            EventBus.getDefault().post(new ActionEvent("action_change_darkmode"));
            // Rebuilding this activity makes it take the new theme's colours at once.
            recreate();
        });
    }
}
