/*
 * One slider sets the label text size from 8 to 20, starting at the stored size. Each change is
 * stored and flags the home screen for a reload.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;

import ui.BaseActivity;
import util.AppSettings;

public class SettingsFonts extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsRows rows = new SettingsRows(this, R.string.ss_fonts, getBackgroundColor(), getIconColor());
        rows.addSeek(R.string.ss_fonts_label_size, 8, 20, AppSettings.get().getLabelTextSizeSp(), value -> {
            AppSettings.get().setLabelTextSizeSp(value);
            AppSettings.get().setNeedReload(true);
        });
    }
}
