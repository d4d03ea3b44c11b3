/*
 * Lets the user pick the app for each of five default slots, with one button per slot. A button
 * shows the slot name and the current app's label, and opens a list of every app. A pick is stored
 * in settings, written to DockApps.defaultPackages in memory and flags a home reload.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.App;

import java.util.List;

import ui.BaseActivity;
import util.AppManager;
import util.AppSettings;
import util.DockApps;

public class SettingsAppDefault extends BaseActivity {
    // Slots of DockApps.defaultPackages: phone, messages, calendar, camera, clock.
    private static final int[] SLOTS = {1, 2, 6, 7, 8};
    /**
     * Parallel to SLOTS: index i names slot SLOTS[i], so both arrays must keep the same length and
     * order.
     */
    private static final int[] NAMES = {R.string.ss_default_phone, R.string.ss_default_messages,
            R.string.ss_default_calendar, R.string.ss_default_camera, R.string.ss_default_clock};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsRows rows = new SettingsRows(this, R.string.ss_default_apps, getBackgroundColor(), getIconColor());
        final List<App> apps = AppManager.getInstance(this).getAllApps();
        // Labels are built once in the order of apps, so the dialog index which maps back to
        // apps.get(which).
        final CharSequence[] labels = new CharSequence[apps.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = apps.get(i).getLabel();
        }
        for (int i = 0; i < SLOTS.length; i++) {
            final int slot = SLOTS[i];
            final int name = NAMES[i];
            final Button button = rows.addButton(name, null);
            App current = AppManager.getInstance(this).findApp(DockApps.defaultPackages.get(slot));
            // Reads as the slot name, a colon and the app label. The none string stands in when no
            // installed app has the slot's package.
            button.setText(getString(name) + ": " + (current != null ? current.getLabel() : getString(R.string.ss_default_none)));
            button.setOnClickListener(v -> new AlertDialog.Builder(this)
                    .setTitle(name)
                    .setItems(labels, (dialog, which) -> {
                        String packageName = apps.get(which).getPackageName();
                        AppSettings.get().setDefaultApp(slot, packageName);
                        DockApps.defaultPackages.set(slot, packageName);
                        AppSettings.get().setNeedReload(true);
                        button.setText(getString(name) + ": " + labels[which]);
                    })
                    .show());
        }
    }
}
