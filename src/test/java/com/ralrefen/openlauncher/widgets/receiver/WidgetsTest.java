/*
 * Robolectric tests that drive the launcher's battery, photo and weather widget providers through
 * the system's update broadcast, then read the views that the shadow AppWidgetManager keeps for
 * each widget id. The helper update binds a widget id to its provider the first time only, calls
 * the provider's onReceive directly, drains the main looper and returns the rendered view, and
 * text reads one TextView from that view. Settings are cleared before every test, so a dark theme,
 * a stored photo id or a weather URL set by one test does not reach the next.
 */
package com.ralrefen.openlauncher.widgets.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.HomeStartTest;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import helper.WeatherHelper;
import util.AppSettings;
import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Cast to the launcher's own Application class so the battery test can call initialize() on
     * it.
     */
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @Before
    public void clearSettings() {
        AppSettings.get().clear();
    }

    /**
     * Places a widget of the provider as a host does, then hands that provider alone the system's
     * update broadcast (Robolectric's sendBroadcast would give it to all nine providers).
     */
    private View update(Class<? extends AppWidgetProvider> provider, int id) throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        // An id that is already bound is left as it is: the photo test binds id 6 itself before
        // updating it, and the weather test updates id 3 twice.
        if (AppWidgetManager.getInstance(app).getAppWidgetInfo(id) == null) {
            shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
        }
        // newInstance needs a public no-argument constructor. The intent carries only this one id
        // in EXTRA_APPWIDGET_IDS, so the provider renders a single widget.
        provider.newInstance().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(info.provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Posted work runs here, so the view read next reflects what the provider sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The view is inflated from the RemoteViews most recently sent for this id, and it is null
        // if nothing was sent.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryWidgetsShowLevelChargingAndTheme() throws Exception {
        // A sticky intent stays available after it is sent, so a receiver for
        // ACTION_BATTERY_CHANGED registered later still gets level 57. The assertions below expect
        // the FULL status to show the thunder icon.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        // The sticky intent is already in place when initialize() runs, so any battery receiver
        // registered there gets level 57 at once.
        app.initialize();
        Class[] providers = {Battery11Provider.class, Battery21Provider.class, Battery22Provider.class};
        for (int i = 0; i < providers.length; i++) {
            // The ids 10 + i give 10, 11 and 12, so each of the three providers owns a separate
            // widget.
            View widget = update(providers[i], 10 + i);
            assertEquals("57%", text(widget, R.id.widget_view_battery_tvPercent));
            assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_view_battery_ivThunder).getVisibility());
        }
        // This broadcast is not sticky, and no update call follows it, so widget 11 has to refresh
        // from the broadcast alone.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(11);
        // Polls at most 100 times, sleeping 20 ms each time (about two seconds), and stops as soon
        // as the text reads 30%. If the text never changes, the assertion after the loop fails.
        for (int i = 0; i < 100 && !text(widget, R.id.widget_view_battery_tvPercent).equals("30%"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("30%", text(widget, R.id.widget_view_battery_tvPercent));
        // A discharging status hides the thunder icon.
        assertEquals(View.GONE, widget.findViewById(R.id.widget_view_battery_ivThunder).getVisibility());

        AppSettings.get().setDarkTheme(true);
        // A new id, 99, is bound and rendered after the theme change, so its text color reflects
        // the dark setting.
        widget = update(Battery21Provider.class, 99);
        assertEquals(app.getColor(R.color.Dark_TextColor), ((TextView) widget.findViewById(R.id.widget_view_battery_tvPercent)).getCurrentTextColor());
    }

    /** The media store as a device has it: its latest picture has id 7 (no thumbnails). */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the caller's columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a query asking for four columns gets the single row (7, "a.png", 100, 1000).
            // Any other query gets an empty cursor.
            if (projection.length == 4) cursor.addRow(new Object[]{7, "a.png", 100, 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the same image type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing and report no change, so the data the widgets read stays fixed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens (taps) the widget's picture and returns the picture it opened. */
    private Uri tap(View widget) {
        // Clicking the picture fires the widget's click action.
        widget.findViewById(R.id.widget_view_photo_iv).performClick();
        // Each call removes the next started intent from Robolectric's queue, so every tap
        // consumes one intent. If nothing was started, getNextStartedActivity returns null and
        // getData throws.
        return shadowOf(app).getNextStartedActivity().getData();
    }

    @Test
    public void photoWidgetsShowLatestOrStoredPicture() throws Exception {
        Robolectric.buildContentProvider(Media.class).create("media");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 PNG is encoded once. Each supplier call returns a fresh stream over the same
        // bytes, so every open reads the image from its start.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Picture 7 is the one Media reports as the latest, and picture 3 is the one stored for
        // widget 6.
        for (int id : new int[]{3, 7}) {
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://media/external/images/media/" + id),
                    () -> new ByteArrayInputStream(png.toByteArray()));
        }
        // Home is started so that its slide menu can host widget 6 further on.
        Home home = HomeStartTest.startHome();
        // Widget 5 has no stored photo id, so it falls back to the latest picture, which is 7.
        View latest = update(Photo11Provider.class, 5);
        assertEquals(Uri.parse("content://media/external/images/media/7"), tap(latest));

        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, Photo22Provider.class);
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(6, info);
        // The slide menu gets a widget item for id 6 at index 0, so a hosted view of this widget
        // exists.
        home.views.slideMenuNew.getSmChild().addWidgetItem(Item.newWidgetItem(6, app.getPackageName(), 4, 4), 0);
        // Widget 6 is told to show picture 3 instead of the latest one.
        AppSettings.get().setPhotoId(6, 3);
        View stored = update(Photo22Provider.class, 6);
        assertEquals(Uri.parse("content://media/external/images/media/3"), tap(stored));

        HomeStartTest.settle();
        // After settling, both views must hold a drawable decoded from the supplied PNG.
        assertNotNull(((ImageView) latest.findViewById(R.id.widget_view_photo_iv)).getDrawable());
        assertNotNull(((ImageView) stored.findViewById(R.id.widget_view_photo_iv)).getDrawable());

        // The slide menu's own host view takes what the provider sent last: the picture, still opening it.
        AppWidgetHostView hosted = null;
        for (View cell : home.views.slideMenuNew.getSmChild().getAllCells()) {
            // The first child of the last WidgetContainer among the slide menu's cells is taken as
            // the host view.
            if (cell instanceof WidgetContainer) hosted = (AppWidgetHostView) ((WidgetContainer) cell).getChildAt(0);
        }
        // The shadow's private widgetInfos map is read by reflection to get the entry for id 6
        // and, from it, the RemoteViews last sent.
        Object sent = ((Map<?, ?>) ReflectionHelpers.getField(shadowOf(AppWidgetManager.getInstance(app)), "widgetInfos")).get(6);
        // Applies those RemoteViews to the launcher's own host view, as the system would.
        hosted.updateAppWidget(ReflectionHelpers.getField(sent, "lastRemoteViews"));
        assertNotNull(((ImageView) hosted.findViewById(R.id.widget_view_photo_iv)).getDrawable());
        assertEquals(Uri.parse("content://media/external/images/media/3"), tap(hosted));
    }

    @Test
    public void weatherWidgetShowsSavedPlaceAndOpensWeather() throws Exception {
        View widget = update(Weather22Provider.class, 3);
        // No place is saved yet, so the widget shows its no-data view.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_view_weather_tvNoData).getVisibility());

        // Port 0 lets the system pick a free port, which is read back on the next line.
        HttpServer server = WeatherServer.start(0);
        try {
            AppSettings.get().setWeatherUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            WeatherHelper.Place place = new WeatherHelper.Place();
            place.name = "Hanoi";
            place.lat = 21.03;
            place.lon = 105.85;
            WeatherHelper.addPlace(place);
            CountDownLatch done = new CountDownLatch(1);
            WeatherHelper.update(app, done::countDown);
            // The callback counts the latch down. await returns false after 10 seconds without it,
            // and that false fails the assertion.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally so the server goes away even when the fetch times out. The widget
            // update that follows reads the stored data, not the server.
            server.stop(0);
        }
        // Id 3 is already bound, so this only re-renders the widget with the fetched data.
        widget = update(Weather22Provider.class, 3);
        assertEquals(View.GONE, widget.findViewById(R.id.widget_view_weather_tvNoData).getVisibility());
        assertEquals("Hanoi", text(widget, R.id.widget_view_weather_tvLocation));
        // The pattern accepts an optional minus sign, then digits, then a degree sign, such as
        // "27°" or "-3°".
        assertTrue(text(widget, R.id.widget_view_weather_tvTemp).matches("-?\\d+°"));
        assertTrue(text(widget, R.id.widget_view_weather_tvStatus).length() > 1);
        assertTrue(text(widget, R.id.widget_view_weather_hour5_tvTemp).matches("-?\\d+°"));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_view_weather_daily4).getVisibility());

        // The click must start WeatherActivity.
        widget.findViewById(R.id.widget_view_weather_all).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
    }
}
