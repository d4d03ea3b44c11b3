/*
 * Tests of WeatherHelper's fetch-and-store cycle, of the place search screen and of the weather
 * screen, run against a local WeatherServer that is started on a free port before each test and
 * stopped after it. Pointing the weather URL at DEAD_PORT makes requests fail. The tests use this
 * to check that stored weather survives a failed fetch and that search shows its empty state.
 * fetch blocks until WeatherHelper.update reports that it is done.
 */
package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.activity.settings.SearchLocationActivity;
import com.ralrefen.openlauncher.model.WeatherData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import util.AppSettings;
import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherHelperTest {
    /** A port nothing listens on: the service is unreachable. */
    private static final int DEAD_PORT = 1;
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startService() throws Exception {
        // Cleared first so each test starts with no saved places. The tests expect the first place
        // added to get id "1" and the second to get "2".
        AppSettings.get().clear();
        // Port 0 picks a free port, and its number goes into the weather URL.
        server = WeatherServer.start(0);
        AppSettings.get().setWeatherUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopService() {
        // Stops with no delay.
        server.stop(0);
    }

    static WeatherHelper.Place place(String name, double lat, double lon) {
        WeatherHelper.Place place = new WeatherHelper.Place();
        place.name = name;
        place.lat = lat;
        place.lon = lon;
        return place;
    }

    /**
     * Waits up to 10 seconds for the completion callback and fails the test if it never comes.
     */
    private void fetch() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        WeatherHelper.update(context, done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void fetchKeepsAndParsesWeatherOfSavedPlaces() throws Exception {
        WeatherHelper.addPlace(place("Hanoi", 21.03, 105.85));
        WeatherHelper.addPlace(place("Oslo", 59.91, 10.75));
        // Before any fetch, nothing is stored for place "1".
        assertNull(WeatherHelper.getCurrentData(context, "1"));
        fetch();

        WeatherData.CurrentData hanoi = WeatherHelper.getCurrentData(context, "1");
        assertEquals("Hanoi", hanoi.getName());
        // Only a range is checked for the temperature, not an exact value.
        assertTrue(hanoi.getMain().getTemp() > 5 && hanoi.getMain().getTemp() < 30);
        assertTrue(hanoi.getWeather().get(0).getDescription().length() > 0);
        WeatherData.Forecast oslo = WeatherHelper.getForecast(context, "2");
        // The time zone and the counts (48 hourly, 8 daily) must match the forecast that
        // WeatherServer serves.
        assertEquals(3600, oslo.getTimeZone());
        assertEquals(48, oslo.getHourlies().size());
        assertEquals(8, oslo.getDailies().size());

        // The service becomes unreachable. The completion callback must still arrive, and the data
        // from the first fetch must stay.
        AppSettings.get().setWeatherUrl("http://127.0.0.1:" + DEAD_PORT + "/");
        fetch();
        assertEquals("Hanoi", WeatherHelper.getCurrentData(context, "1").getName());
        assertEquals(48, WeatherHelper.getForecast(context, "2").getHourlies().size());
    }

    @Test
    public void searchScreenSavesChosenPlace() throws Exception {
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        TextView search = activity.findViewById(R.id.etSearch);
        RecyclerView found = activity.findViewById(R.id.rcView);
        // The working URL is kept so it can be restored for the second search.
        String url = AppSettings.get().getWeatherUrl();
        AppSettings.get().setWeatherUrl("http://127.0.0.1:" + DEAD_PORT + "/");
        search.setText("paris");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polls while the progress bar is visible, up to 100 rounds of 20 ms, and runs posted
        // main-thread work each time.
        for (int i = 0; i < 100 && activity.findViewById(R.id.pb).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed search shows the no-data view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoData).getVisibility());

        AppSettings.get().setWeatherUrl(url);
        // The same text "paris" is searched again, now against the live server.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 100 && found.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first result row must start with "Paris, ".
        assertTrue(((TextView) found.getChildAt(0)).getText().toString().startsWith("Paris, "));
        found.getChildAt(0).performClick();
        // Choosing a result saves it as the first place, named "Paris" with id "1", and closes the
        // screen.
        assertEquals("Paris", WeatherHelper.getPlaces().get(0).name);
        assertEquals("1", WeatherHelper.getPlaces().get(0).id);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherScreenPagesSavedPlaces() throws Exception {
        WeatherHelper.addPlace(place("Hanoi", 21.03, 105.85));
        WeatherHelper.addPlace(place("Oslo", 59.91, 10.75));
        fetch();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.activity_weather_vp);
        // One page for each saved place.
        assertEquals(2, pager.getAdapter().getCount());
        // Jumps to page 1 with no smooth scroll, and idling then lets the pager lay out that page.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's last child is taken as the Oslo page.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals("Oslo", ((TextView) page.findViewById(R.id.weather_page_tvLocation)).getText().toString());
        // Lower bounds only: at least 23 hourly views and 6 daily views.
        assertTrue(((ViewGroup) page.findViewById(R.id.weather_page_llHourly)).getChildCount() >= 23);
        assertTrue(((ViewGroup) page.findViewById(R.id.weather_page_llDaily)).getChildCount() >= 6);
        // A width above zero shows that the page indicator was laid out.
        assertTrue(activity.findViewById(R.id.activity_weather_indicator).getWidth() > 0);

        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The whole window is written as a PNG to target/weather.png, relative to the working
        // directory, and try-with-resources closes the file.
        try (FileOutputStream o = new FileOutputStream("target/weather.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
