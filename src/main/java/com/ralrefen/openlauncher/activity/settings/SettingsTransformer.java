/*
 * Lets the user pick a page transition from DockApps.pageTransitions, listing each one by name.
 * The choice is stored by index. When the home screen and its views exist, the choice is applied
 * to them straight away.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;

import ui.BaseActivity;
import util.AppSettings;
import util.DockApps;

public class SettingsTransformer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsRows rows = new SettingsRows(this, R.string.ss_transformer, getBackgroundColor(), getIconColor());
        // Names keep the array order, so a picked index points back to the same entry in
        // pageTransitions.
        CharSequence[] names = new CharSequence[DockApps.pageTransitions.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = DockApps.pageTransitions[i].getName();
        }
        // The stored transition index must lie within pageTransitions, or addChoice fails on
        // getChildAt.
        rows.addChoice(R.string.ss_transformer_pick, names, AppSettings.get().getDesktopPageTransition(), value -> {
            AppSettings.get().setDesktopPageTransition(value);
            // Desktop and dock page with the same transition; both take it at once.
            if (Home.instance != null && Home.instance.views != null) {
                Home.instance.views.desktop.setPageTransformer(true, DockApps.pageTransitions[value].getTransformer());
                Home.instance.views.dockNew.setPageTransformer(true, DockApps.pageTransitions[value].getTransformer());
            }
        });
    }
}
