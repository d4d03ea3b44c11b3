/*
 * Fills a scrolling vertical list with one MoreToolItemView for each entry of the application
 * config's more-tool list, in the config's order. Unlike the SettingsRows screens, it sets no
 * background, padding or text colour.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huyanh.base.dao.BaseConfig;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;

import ui.BaseActivity;
import widget.MoreToolItemView;

/**
 * The premium list of the config's tools.
 */
public class SettingsUsefulTools extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sm_useful_tools);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Each view is given its entry through setItem and added in order.
        for (BaseConfig.more_apps item : Application.getInstance().getConfig().getMore_tool()) {
            MoreToolItemView view = new MoreToolItemView(this);
            view.setItem(item);
            list.addView(view);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
