/*
 * Weather settings: a field for the weather URL with a save button, the list of saved places, and
 * a button that opens the location search.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.widget.EditText;

import com.launcher.launcher2022.R;

import helper.WeatherHelper;
import ui.BaseActivity;
import util.AppSettings;

public class SettingsWeather extends BaseActivity {

    /**
     * Built on every resume, so a place added in the search screen shows when it returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new SettingsRows replaces the whole content view, so rebuilding on each resume does
        // not stack rows from earlier visits.
        SettingsRows rows = new SettingsRows(this, R.string.ss_weather, getBackgroundColor(), getIconColor());
        rows.addText(getString(R.string.ss_weather_url));
        final EditText url = new EditText(this);
        url.setSingleLine(true);
        url.setText(AppSettings.get().getWeatherUrl());
        url.setTextColor(getIconColor());
        rows.list.addView(url);
        rows.addButton(R.string.ss_weather_save, v -> {
            // The URL is saved trimmed of surrounding spaces before the weather update is started.
            AppSettings.get().setWeatherUrl(url.getText().toString().trim());
            WeatherHelper.update(this, null);
        });
        rows.addText(getString(R.string.ss_weather_places));
        for (WeatherHelper.Place place : WeatherHelper.getPlaces()) {
            rows.addText(place.name + ", " + place.country);
        }
        rows.addButton(R.string.ss_weather_add, v -> startActivity(new Intent(this, SearchLocationActivity.class)));
        // Runs after the rows are built, on every resume, because the content view was just
        // replaced.
        applyTheme();
    }
}
