/*
 * Groups app widget providers under one display label for choosing a widget. Built from a provider
 * info, it records the provider and holds that info as its single list entry. Its label comes from
 * the app that owns the provider's package, or from the info's own label when that lookup fails.
 * The label-only constructor leaves provider null and the list empty.
 */
package com.ralrefen.openlauncher.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.text.TextUtils;

import java.util.ArrayList;

import util.AppManager;
import base.AppContext;
import util.DimenUtils;

public class WidgetChooseItem {
    private String label = "";
    private String searchName;
    private ArrayList<AppWidgetProviderInfo> list = new ArrayList<>();
    private ComponentName provider;

    public WidgetChooseItem(String label) {
        this.label = label;
    }

    public WidgetChooseItem(AppWidgetProviderInfo appWidgetProviderInfo) {
        provider = appWidgetProviderInfo.provider;
        list.add(appWidgetProviderInfo);

        try {
            // Any exception from the lookup, including a missing app or a null result, falls
            // through to the provider info's label.
            label = AppManager.getInstance(AppContext.getInstance()).findApp(provider.getPackageName()).getLabel();
        } catch (Exception e) {
            label = list.get(0).loadLabel(AppContext.getInstance().getPackageManager());
        }
    }

    public String getSearchName() {
        // Computed on first use and cached; an empty result is recomputed on each call. setLabel
        // clears the cache.
        if (TextUtils.isEmpty(searchName)) {
            searchName = DimenUtils.normalizeText(getLabel(), true, true);
        }
        return searchName;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<AppWidgetProviderInfo> getList() {
        return list;
    }

    public ComponentName getProvider() {
        return provider;
    }

    public void setLabel(String label) {
        this.label = label;
        this.searchName = null;
    }

    public void setProvider(ComponentName provider) {
        this.provider = provider;
    }
}
