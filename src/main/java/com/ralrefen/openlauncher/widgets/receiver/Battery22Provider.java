/*
 * Passes each system update request for the 2x2 battery widgets, with their ids, to the
 * Application's shared battery update with the flag false.
 */
package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ralrefen.openlauncher.Application;

/**
 * Battery widget 2x2.
 */
public class Battery22Provider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Application.getInstance().updateBatteryWidgets(appWidgetIds, false);
    }
}
