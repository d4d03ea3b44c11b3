package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;

import com.launcher.launcher2022.R;

import ui.BaseActivity;
import util.AppSettings;

public class SettingsLockScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SettingsRows sets the title and replaces the content view, so it is built after
        // super.onCreate.
        SettingsRows rows = new SettingsRows(this, R.string.ss_lock_screen, getBackgroundColor(), getIconColor());
        // Read when the screen turns off: the overlay lock screen is added only while this is on.
        rows.addSwitch(R.string.ss_lock_screen_enabled, AppSettings.get().isLockScreenEnabled(), (button, on) -> AppSettings.get().setLockScreenEnabled(on));
        // Opens a separate help screen; this switch only changes the launcher's own overlay lock
        // screen.
        rows.addButton(R.string.ss_help_disable_ls, v -> startActivity(new Intent(this, SettingsHelpDisableLS.class)));
    }
}
