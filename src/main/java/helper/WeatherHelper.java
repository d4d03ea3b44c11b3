package helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.WeatherData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import common.BackgroundTask;
import util.AppSettings;
import util.Logger;

/**
 * Fetches current weather and forecast of the saved places from the weather service at the base
 * URL of the settings, keeps the JSON per place id and parses it into WeatherData. The first saved
 * place gets the id "1"; that is the place the widgets show.
 */
public class WeatherHelper {
    private static final Gson gson = new Gson();

    public static class Place {
        public String id;
        public String name;
        public String country;
        public double lat;
        public double lon;
    }

    /**
     * Saved places are a JSON list in the settings. An unset value gives an empty list, so callers
     * never get null.
     */
    public static ArrayList<Place> getPlaces() {
        ArrayList<Place> places = gson.fromJson(AppSettings.get().getWeatherLocations(), new TypeToken<ArrayList<Place>>() {
        }.getType());
        return places != null ? places : new ArrayList<>();
    }

    /**
     * The new id is one above the highest saved id, so ids stay unique even after places are
     * removed. For example, saved "1" and "3" give "4", and an empty list gives "1". Every saved
     * id must parse as an integer.
     */
    public static void addPlace(Place place) {
        ArrayList<Place> places = getPlaces();
        int id = 0;
        for (Place saved : places) id = Math.max(id, Integer.parseInt(saved.id));
        place.id = String.valueOf(id + 1);
        places.add(place);
        AppSettings.get().setWeatherLocations(gson.toJson(places));
    }

    /**
     * Asks the service for places matching the query; runs the network call on the calling thread.
     */
    public static ArrayList<Place> search(String query) throws IOException {
        Uri uri = url("geo/1.0/direct").appendQueryParameter("q", query).appendQueryParameter("limit", "5").build();
        // The service answers with a JSON array whose entries carry no id until addPlace gives
        // them one.
        return new ArrayList<>(Arrays.asList(gson.fromJson(download(uri), Place[].class)));
    }

    /**
     * Fetches every saved place in the background, then refreshes the weather widgets and runs
     * done (on that background thread) when it is not null.
     */
    public static void update(Context context, Runnable done) {
        BackgroundTask.execute(() -> {
            // Places are fetched one after another. A place that fails is logged in fetch and does
            // not stop the rest.
            for (Place place : getPlaces()) fetch(context, place);
            // The widgets refresh even when every fetch failed, and then read the last JSON kept.
            Application.getInstance().updateWeatherWidgets();
            if (done != null) done.run();
        });
    }

    private static void fetch(Context context, Place place) {
        try {
            String current = download(url("data/2.5/weather", place));
            String forecast = download(url("data/2.5/forecast", place));
            // Both strings go in one edit, so a place never pairs a current from one fetch with a
            // forecast from another. If either download throws, nothing is written.
            prefs(context).edit()
                    .putString("current_" + place.id, current)
                    .putString("forecast_" + place.id, forecast)
                    .apply();
        } catch (Exception e) {
            Logger.error("WeatherHelper fetch " + place.name, e);
        }
    }

    /**
     * The kept current weather of the place, named as the user saved it; null before the first
     * fetch.
     */
    public static WeatherData.CurrentData getCurrentData(Context context, String id) {
        String json = prefs(context).getString("current_" + id, null);
        if (json == null) return null;
        WeatherData.CurrentData data = gson.fromJson(json, WeatherData.CurrentData.class);
        for (Place place : getPlaces()) {
            // The name the user saved replaces the one the service sent.
            if (place.id.equals(id)) data.setName(place.name);
        }
        return data;
    }

    public static WeatherData.Forecast getForecast(Context context, String id) {
        String json = prefs(context).getString("forecast_" + id, null);
        if (json == null) return null;
        return gson.fromJson(json, WeatherData.Forecast.class);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("weather", Context.MODE_PRIVATE);
    }

    private static Uri.Builder url(String path) {
        // appendEncodedPath keeps the slashes, so "data/2.5/weather" becomes three path segments
        // after the base URL.
        return Uri.parse(AppSettings.get().getWeatherUrl()).buildUpon().appendEncodedPath(path);
    }

    private static Uri url(String path, Place place) {
        return url(path)
                .appendQueryParameter("lat", String.valueOf(place.lat))
                .appendQueryParameter("lon", String.valueOf(place.lon))
                .appendQueryParameter("units", "metric")
                .build();
    }

    private static String download(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            // Any status but 200 is an error, redirects included. The message carries the code and
            // the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            // The body is always decoded as UTF-8, whatever charset the response names.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
