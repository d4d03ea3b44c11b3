/*
 * Opens a system chooser for ACTION_SET_WALLPAPER and finishes at once, so this activity never
 * shows a screen of its own.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;

import com.launcher.launcher2022.R;

import ui.BaseActivity;

/**
 * Hands the wallpaper choice to the system wallpaper pickers.
 */
public class WallpaperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), getString(R.string.sm_wallpaper)));
        finish();
    }
}
