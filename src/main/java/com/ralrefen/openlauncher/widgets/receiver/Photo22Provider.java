/*
 * Passes each system update request for the 2x2 photo widgets, with their ids, to the
 * Application's shared photo update with the flag false.
 */
package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ralrefen.openlauncher.Application;

/**
 * Photo widget 2x2.
 */
public class Photo22Provider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Application.getInstance().updatePhotoWidgets(appWidgetIds, false);
    }
}
