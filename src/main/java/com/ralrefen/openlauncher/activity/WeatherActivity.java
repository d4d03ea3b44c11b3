/*
 * Shows the weather for each saved place as a page the user swipes between, and opens the location
 * search. Each resume draws pages at once from the data WeatherHelper has kept. It then starts
 * WeatherHelper.update with a callback that draws them again. The adapter reads only the places
 * field. showPlaces swaps that field and notifies the adapter, which rebuilds every page through
 * createPage.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.settings.SearchLocationActivity;
import com.ralrefen.openlauncher.model.WeatherData;
import com.ralrefen.openlauncher.widget.PagerIndicatorWeather;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;

import helper.WeatherHelper;
import util.DimenUtils;

/**
 * One page per saved place, the first one marked by the location icon of the indicator. Shows the
 * kept weather at once and again after a fresh fetch.
 */
public class WeatherActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private PagerIndicatorWeather indicator;
    private TextView tvNoData;
    /**
     * Replaced whole by showPlaces. The adapter reads this field on each call, so the pager has no
     * pages until the first resume fills it.
     */
    private ArrayList<WeatherHelper.Place> places = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        viewPager = findViewById(R.id.activity_weather_vp);
        indicator = findViewById(R.id.activity_weather_indicator);
        tvNoData = findViewById(R.id.activity_weather_tvNoData);
        viewPager.setAdapter(new PlacesAdapter());
        indicator.setViewPager(viewPager);
        // A place chosen on the search screen appears here on return, because onResume reads the
        // saved places again.
        findViewById(R.id.activity_weather_tvAdd).setOnClickListener(v -> startActivity(new Intent(this, SearchLocationActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPlaces();
        // The callback goes through runOnUiThread so the view changes in showPlaces run on the
        // main thread, whatever thread update calls back on.
        WeatherHelper.update(getApplicationContext(), () -> runOnUiThread(this::showPlaces));
    }

    private void showPlaces() {
        places = WeatherHelper.getPlaces();
        tvNoData.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
        viewPager.getAdapter().notifyDataSetChanged();
        // The indicator is measured and drawn again so its dots follow the new number of places.
        indicator.requestLayout();
        indicator.invalidate();
    }

    private View createPage(ViewGroup container, WeatherHelper.Place place) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View page = inflater.inflate(R.layout.weather_page, container, false);
        ((TextView) page.findViewById(R.id.weather_page_tvLocation)).setText(place.name);
        WeatherData.CurrentData cur = WeatherHelper.getCurrentData(this, place.id);
        WeatherData.Forecast fore = WeatherHelper.getForecast(this, place.id);
        // Without both the kept current data and the forecast, the page shows only the place name
        // over the layout's defaults.
        if (cur == null || fore == null) return page;

        // Only the first weather entry sets the background and the status text. The status gets a
        // capital first letter, so "light rain" becomes "Light rain".
        WeatherData.Weather weather = cur.getWeather().get(0);
        page.setBackgroundResource(weather.getBGImage());
        ((TextView) page.findViewById(R.id.weather_page_tvTemp)).setText(cur.getMain().getTemp() + "°");
        ((TextView) page.findViewById(R.id.weather_page_tvStatus)).setText(weather.getDescription().substring(0, 1).toUpperCase() + weather.getDescription().substring(1));
        ((TextView) page.findViewById(R.id.weather_page_tvMaxMin)).setText("H:" + cur.getMain().getTemp_max() + "° L:" + cur.getMain().getTemp_min() + "°");

        fore.init();
        // The forecast's time zone is an offset in seconds, and SimpleTimeZone takes milliseconds.
        // An offset of 3600 becomes 3600000, one hour ahead of GMT, so hours and weekdays read in
        // the place's local time.
        SimpleTimeZone timeZone = new SimpleTimeZone(fore.getTimeZone() * 1000, "GMT");
        LinearLayout llHourly = page.findViewById(R.id.weather_page_llHourly);
        for (WeatherData.Hourly hour : fore.getHourly()) {
            // Each row is inflated without being attached and is added after its fields are set.
            // Its time is the entry's seconds times 1000.
            View item = inflater.inflate(R.layout.weather_item_hourly, llHourly, false);
            ((TextView) item.findViewById(R.id.weather_item_tvTime)).setText(DimenUtils.formatTime(timeZone, hour.getDt() * 1000L, "kk"));
            ((ImageView) item.findViewById(R.id.weather_item_ivStatus)).setImageResource(hour.getWeather().get(0).getIcon());
            ((TextView) item.findViewById(R.id.weather_item_tvTemp)).setText(hour.getMain().getTemp() + "°");
            llHourly.addView(item);
        }
        LinearLayout llDaily = page.findViewById(R.id.weather_page_llDaily);
        // One calendar in the place's zone is reused. Each daily entry resets its time, and the
        // weekday comes out as a long name in the device locale, such as Monday.
        Calendar calendar = Calendar.getInstance(timeZone);
        for (WeatherData.Daily daily : fore.getDailies()) {
            View item = inflater.inflate(R.layout.weather_item_daily, llDaily, false);
            calendar.setTimeInMillis(daily.getDt() * 1000);
            ((TextView) item.findViewById(R.id.weather_item_tvDay)).setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
            ((ImageView) item.findViewById(R.id.weather_item_ivStatus)).setImageResource(daily.getWeather().get(0).getIcon());
            ((TextView) item.findViewById(R.id.weather_item_tvTmpMin)).setText(daily.getTemp().getMin() + "°");
            ((TextView) item.findViewById(R.id.weather_item_tvTmpMax)).setText(daily.getTemp().getMax() + "°");
            llDaily.addView(item);
        }
        return page;
    }

    /**
     * Each page view is its own key: instantiateItem returns the view it added, isViewFromObject
     * compares by identity, and destroyItem removes that same view.
     */
    private class PlacesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return places.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = createPage(container, places.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt on every change, so fresh data shows at once.
            return POSITION_NONE;
        }
    }
}
