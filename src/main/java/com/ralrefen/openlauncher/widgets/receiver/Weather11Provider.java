package com.ralrefen.openlauncher.widgets.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.ralrefen.openlauncher.Application;

import helper.WeatherHelper;

/**
 * Weather widget 1x1: shows the kept weather at once, then fetches fresh data, which refreshes
 * every weather widget when it arrives.
 */
public class Weather11Provider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Application.getInstance().updateWeather11Widgets(appWidgetIds, false);
        // The kept data is drawn first so the widget is not blank during the fetch. The
        // application context outlives this receiver's callback.
        WeatherHelper.update(context.getApplicationContext(), null);
    }
}
