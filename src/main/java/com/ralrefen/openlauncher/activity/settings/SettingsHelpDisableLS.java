/*
 * Shows the steps for turning off the system lock screen, and a button that opens the system
 * security settings.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.launcher.launcher2022.R;

import ui.BaseActivity;

public class SettingsHelpDisableLS extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsRows rows = new SettingsRows(this, R.string.ss_help_disable_ls, getBackgroundColor(), getIconColor());
        rows.addText(getString(R.string.ss_help_disable_ls_steps));
        rows.addButton(R.string.ss_help_disable_ls_open, v -> {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            // Launching only when an activity resolves avoids ActivityNotFoundException. Where no
            // such screen exists, the tap does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        });
    }
}
