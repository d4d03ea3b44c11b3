/*
 * Model types for weather data: current conditions, hourly and daily forecasts, and air quality.
 * Field names double as JSON keys under Gson's default naming, with one key remapped by
 * annotation, and several toString methods serialize back through Gson. Forecast.init trims
 * entries already in the past, while getDaily and getHourly return filtered copies for display.
 * Weather turns an icon code into drawable resource ids for backgrounds and icons. Most numeric
 * getters truncate stored floats to int.
 */
package com.ralrefen.openlauncher.model;

import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.SimpleTimeZone;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import util.DimenUtils;
import util.Logger;

/**
 * WeatherData has no fields of its own and acts only as a container. Daily, Rain, Temp, Weather,
 * Wind, CurrentData and Air are non-static inner classes, so creating one needs an enclosing
 * WeatherData instance. Forecast, Hourly and Main are static.
 */
public class WeatherData {

    /**
     * Holds the raw daily and hourly lists. getDailies and getHourlies return these live lists, so
     * changes made through them affect the forecast, while getDaily and getHourly build new
     * filtered lists on each call.
     */
    public static class Forecast {
        private ArrayList<Daily> dailies = new ArrayList<>();
        /**
         * Offset from UTC in seconds. It is multiplied by 1000 to build a millisecond
         * SimpleTimeZone.
         */
        private int timeZone = 0;
        private ArrayList<Hourly> hourlies = new ArrayList<>();

        /**
         * Drops every entry whose calendar date in the forecast's zone equals today's date in the
         * same zone. For example, timeZone 25200 builds a zone 25,200,000 ms ahead of GMT; a day
         * whose dt formats to the same yyyy-MM-dd as now in that zone is skipped, and later days
         * are kept. Because formatted dates are compared rather than raw timestamps, the time of
         * day that dt carries does not matter.
         */
        public ArrayList<Daily> getDaily() {
            ArrayList<Daily> dailies = new ArrayList<>();
            String timeCurrent = DimenUtils.formatDate(new SimpleTimeZone(getTimeZone() * 1000, "GMT"),
                    System.currentTimeMillis(), "yyyy-MM-dd");

            for (Daily daily : this.dailies) {
                // dt is in seconds, so it is scaled to milliseconds before formatting.
                String timeStr = DimenUtils.formatDate(new SimpleTimeZone(getTimeZone() * 1000, "GMT"),
                        daily.getDt() * 1000, "yyyy-MM-dd");

                if (!timeStr.equals(timeCurrent)) {
                    dailies.add(daily);
                }
            }
            return dailies;
        }

        /**
         * Keeps entries whose dt, in seconds, is at most 86,400 seconds (24 hours) after now. With
         * now at 1,000,000 the limit is 1,086,400. Past entries are not excluded here; init
         * removes them from the stored list.
         */
        public ArrayList<Hourly> getHourly() {
            ArrayList<Hourly> hourlies = new ArrayList<>();
            long next = System.currentTimeMillis() / 1000 + (3600 * 24);
            for (Hourly hourly : this.hourlies) {
                if (hourly.getDt() <= next) hourlies.add(hourly);
            }
            return hourlies;
        }

        /**
         * Removes leading entries whose dt is at or before now, first from hourlies and then from
         * dailies. Each loop stops at the first entry still in the future, so it expects ascending
         * dt order. A past entry that sits behind a future one stays in the list.
         */
        public void init() {
            long current = System.currentTimeMillis() / 1000;

            while (hourlies.size() > 0) {
                // An exception is logged and ends that loop, leaving the rest of the list as it
                // was.
                try {
                    if (current >= hourlies.get(0).getDt()) hourlies.remove(0);
                    else break;
                } catch (Exception e) {
                    Logger.error("Forecast 0", e);
                    break;
                }
            }
            while (dailies.size() > 0) {
                try {
                    if (current >= dailies.get(0).getDt()) dailies.remove(0);
                    else break;
                } catch (Exception e) {
                    Logger.error("Forecast 1", e);
                    break;
                }
            }
        }

        /**
         * Serializes the whole forecast, both lists and the offset included, to JSON.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public ArrayList<Daily> getDailies() {
            return dailies;
        }

        public ArrayList<Hourly> getHourlies() {
            return hourlies;
        }

        public int getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(int timeZone) {
            this.timeZone = timeZone;
        }
    }

    /**
     * Because Daily is an inner class, its new Temp() initializer uses the same enclosing
     * WeatherData instance.
     */
    public class Daily {
        private long dt = 0;
        private Temp temp = new Temp();
        private ArrayList<Weather> weather = new ArrayList<>();
        private float pop = 0.0f;

        public long getDt() {
            return dt;
        }

        /**
         * pop is a fraction that is multiplied by 100 and truncated, so 0.456 gives 45 and 1.0
         * gives 100.
         */
        public int getPop() {
            return (int) (pop * 100);
        }

        public Temp getTemp() {
            return temp;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }

        public void setDt(long dt) {
            this.dt = dt;
        }

        public void setTemp(Temp temp) {
            this.temp = temp;
        }

        public void setWeather(ArrayList<Weather> weather) {
            this.weather = weather;
        }
    }

    public static class Hourly {
        private long dt = 0;
        /**
         * pop has no setter and the constructor leaves it at 0, so getPop returns 0 unless the
         * field is filled by reflection, as Gson deserialization does.
         */
        private float pop;
        private Main main = new Main();
        private ArrayList<Weather> weather = new ArrayList<>();

        public Hourly(long dt, Main main, ArrayList<Weather> weather) {
            this.dt = dt;
            this.main = main;
            this.weather = weather;
        }

        public long getDt() {
            return dt;
        }

        public Main getMain() {
            return main;
        }

        public int getPop() {
            return (int) (pop * 100);
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }

    }

    /**
     * Stores measurements as floats, and each getter casts to int, which truncates toward zero:
     * 23.9 gives 23 and -0.7 gives 0.
     */
    public static class Main {
        private float feels_like;
        private float humidity;
        private float pressure;
        private float temp;
        private float temp_max;
        private float temp_min;

        public int getFeels_like() {
            return (int) feels_like;
        }

        public int getHumidity() {
            return (int) humidity;
        }

        public int getPressure() {
            return (int) pressure;
        }

        public int getTemp() {
            return (int) temp;
        }

        public int getTemp_max() {
            return (int) temp_max;
        }

        public int getTemp_min() {
            return (int) temp_min;
        }

        public void setFeels_like(float feels_like) {
            this.feels_like = feels_like;
        }

        public void setHumidity(float humidity) {
            this.humidity = humidity;
        }

        public void setPressure(float pressure) {
            this.pressure = pressure;
        }

        public void setTemp(float temp) {
            this.temp = temp;
        }

        public void setTemp_max(float temp_max) {
            this.temp_max = temp_max;
        }

        public void setTemp_min(float temp_min) {
            this.temp_min = temp_min;
        }
    }

    public class Rain {
        /**
         * A Java field name cannot start with a digit, so the annotation binds the JSON key "1h"
         * to oneH.
         */
        @SerializedName("1h")
        private float oneH;

        public float getOneH() {
            return oneH;
        }

        public void setOneH(float oneH) {
            this.oneH = oneH;
        }
    }

    /**
     * The getters truncate toward zero in the same way as Main. Only day has a setter, so max and
     * min keep their values unless they are filled by reflection.
     */
    public class Temp {
        private float day;
        private float max;
        private float min;

        public int getDay() {
            return (int) day;
        }

        public int getMax() {
            return (int) max;
        }

        public int getMin() {
            return (int) min;
        }

        public void setDay(float day) {
            this.day = day;
        }
    }

    /**
     * icon holds a code that the four lookups below map to drawable resource ids. Each lookup
     * knows the same 18 codes, nine ending in d and nine in n. icon must be non-null, because a
     * switch on a null String throws NullPointerException.
     */
    public class Weather {
        private String description;
        private String icon;
        private String id;
        private String main;

        /**
         * An unknown code falls back to the 01d widget background.
         */
        public int getBG() {
            switch (icon) {
                case "01d":
                    return R.drawable.widget_view_weather_bg_01d;
                case "02d":
                    return R.drawable.widget_view_weather_bg_02d;
                case "03d":
                    return R.drawable.widget_view_weather_bg_03d;
                case "04d":
                    return R.drawable.widget_view_weather_bg_04d;
                case "09d":
                    return R.drawable.widget_view_weather_bg_09d;
                case "10d":
                    return R.drawable.widget_view_weather_bg_10d;
                case "11d":
                    return R.drawable.widget_view_weather_bg_11d;
                case "13d":
                    return R.drawable.widget_view_weather_bg_13d;
                case "50d":
                    return R.drawable.widget_view_weather_bg_50d;
                case "01n":
                    return R.drawable.widget_view_weather_bg_01n;
                case "02n":
                    return R.drawable.widget_view_weather_bg_02n;
                case "03n":
                    return R.drawable.widget_view_weather_bg_03n;
                case "04n":
                    return R.drawable.widget_view_weather_bg_04n;
                case "09n":
                    return R.drawable.widget_view_weather_bg_09n;
                case "10n":
                    return R.drawable.widget_view_weather_bg_10n;
                case "11n":
                    return R.drawable.widget_view_weather_bg_11n;
                case "13n":
                    return R.drawable.widget_view_weather_bg_13n;
                case "50n":
                    return R.drawable.widget_view_weather_bg_50n;
            }
            return R.drawable.widget_view_weather_bg_01d;
        }

        /**
         * Unlike the other lookups, an unknown code here gives the generic weather_bg resource
         * rather than a 01d variant.
         */
        public int getBGImage() {
            switch (icon) {
                case "01d":
                    return R.drawable.weather_bg_01d;
                case "02d":
                    return R.drawable.weather_bg_02d;
                case "03d":
                    return R.drawable.weather_bg_03d;
                case "04d":
                    return R.drawable.weather_bg_04d;
                case "09d":
                    return R.drawable.weather_bg_09d;
                case "10d":
                    return R.drawable.weather_bg_10d;
                case "11d":
                    return R.drawable.weather_bg_11d;
                case "13d":
                    return R.drawable.weather_bg_13d;
                case "50d":
                    return R.drawable.weather_bg_50d;
                case "01n":
                    return R.drawable.weather_bg_01n;
                case "02n":
                    return R.drawable.weather_bg_02n;
                case "03n":
                    return R.drawable.weather_bg_03n;
                case "04n":
                    return R.drawable.weather_bg_04n;
                case "09n":
                    return R.drawable.weather_bg_09n;
                case "10n":
                    return R.drawable.weather_bg_10n;
                case "11n":
                    return R.drawable.weather_bg_11n;
                case "13n":
                    return R.drawable.weather_bg_13n;
                case "50n":
                    return R.drawable.weather_bg_50n;
            }
            return R.drawable.weather_bg;
        }

        /**
         * An unknown code falls back to the small 01d background.
         */
        public int getBGImageSmall() {
            switch (icon) {
                case "01d":
                    return R.drawable.weather_bg_small_01d;
                case "02d":
                    return R.drawable.weather_bg_small_02d;
                case "03d":
                    return R.drawable.weather_bg_small_03d;
                case "04d":
                    return R.drawable.weather_bg_small_04d;
                case "09d":
                    return R.drawable.weather_bg_small_09d;
                case "10d":
                    return R.drawable.weather_bg_small_10d;
                case "11d":
                    return R.drawable.weather_bg_small_11d;
                case "13d":
                    return R.drawable.weather_bg_small_13d;
                case "50d":
                    return R.drawable.weather_bg_small_50d;
                case "01n":
                    return R.drawable.weather_bg_small_01n;
                case "02n":
                    return R.drawable.weather_bg_small_02n;
                case "03n":
                    return R.drawable.weather_bg_small_03n;
                case "04n":
                    return R.drawable.weather_bg_small_04n;
                case "09n":
                    return R.drawable.weather_bg_small_09n;
                case "10n":
                    return R.drawable.weather_bg_small_10n;
                case "11n":
                    return R.drawable.weather_bg_small_11n;
                case "13n":
                    return R.drawable.weather_bg_small_13n;
                case "50n":
                    return R.drawable.weather_bg_small_50n;
            }
            return R.drawable.weather_bg_small_01d;
        }

        /**
         * An unknown code falls back to the 01d icon.
         */
        public int getIcon() {
            switch (icon) {
                case "01d":
                    return R.drawable.weather_01d;
                case "02d":
                    return R.drawable.weather_02d;
                case "03d":
                    return R.drawable.weather_03d;
                case "04d":
                    return R.drawable.weather_04d;
                case "09d":
                    return R.drawable.weather_09d;
                case "10d":
                    return R.drawable.weather_10d;
                case "11d":
                    return R.drawable.weather_11d;
                case "13d":
                    return R.drawable.weather_13d;
                case "50d":
                    return R.drawable.weather_50d;
                case "01n":
                    return R.drawable.weather_01n;
                case "02n":
                    return R.drawable.weather_02n;
                case "03n":
                    return R.drawable.weather_03n;
                case "04n":
                    return R.drawable.weather_04n;
                case "09n":
                    return R.drawable.weather_09n;
                case "10n":
                    return R.drawable.weather_10n;
                case "11n":
                    return R.drawable.weather_11n;
                case "13n":
                    return R.drawable.weather_13n;
                case "50n":
                    return R.drawable.weather_50n;
            }
            return R.drawable.weather_01d;
        }

        public String getIconString() {
            //http://openweathermap.org/img/wn/10d@2x.png
            return "http://openweathermap.org/img/wn/xxxxxx@2x.png".replace("xxxxxx", icon);
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getMain() {
            return main;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMain(String main) {
            this.main = main;
        }
    }

    public class Wind {
        private float deg;
        private float speed;

        /**
         * Multiplies speed by 3600/1000, that is 3.6, then rounds to the nearest int: 5.0 gives 18
         * and 2.5 gives 9.
         */
        public int getSpeed() {
            return Math.round(speed * 60 * 60f / 1000f);
        }

        public float getDeg() {
            return deg;
        }

        public void setDeg(float deg) {
            this.deg = deg;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }

    /**
     * Current conditions. The field initializers give empty objects and zero values, so the
     * getters return non-null objects before any setter runs. Sys is an inner class of CurrentData
     * and shares its enclosing instance.
     */
    public class CurrentData {
        private long dt = 0;
        private Main main = new Main();
        private String name = "";
        private int visibility = 0;
        private ArrayList<Weather> weather = new ArrayList<>();
        private Wind wind = new Wind();
        private Rain rain = new Rain();

        private Sys sys = new Sys();
        /**
         * Has no setter; it is still included in the toString output.
         */
        private int timeZone = 0;


        /**
         * Returns 0 when rain is null. Otherwise the hourly amount is truncated, so 0.8 gives 0
         * and 2.6 gives 2.
         */
        public int getRainFall() {
            return rain != null ? (int) rain.getOneH() : 0;
        }

        /**
         * Serializes the current conditions, nested objects included, to JSON.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public long getDt() {
            return dt;
        }


        public Main getMain() {
            return main;
        }

        public String getName() {
            return name;
        }

        public Sys getSys() {
            return sys;
        }

        public int getTimeZone() {
            return timeZone;
        }

        public int getVisibility() {
            return visibility;
        }

        public ArrayList<Weather> getWeather() {
            return weather;
        }

        public Wind getWind() {
            return wind;
        }

        public void setDt(long dt) {
            this.dt = dt;
        }

        public void setMain(Main main) {
            this.main = main;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        public void setWeather(ArrayList<Weather> weather) {
            this.weather = weather;
        }

        public void setWind(Wind wind) {
            this.wind = wind;
        }

        public class Sys {
            private String country;
            /**
             * sunrise and sunset are seconds since the epoch. The getters multiply them by 1000 to
             * get milliseconds, then format them with the pattern "kk:mm".
             */
            private long sunrise;
            private long sunset;

            public String getSunrise() {
                return DimenUtils.formatTime(sunrise * 1000, "kk:mm");
            }

            public String getSunset() {
                return DimenUtils.formatTime(sunset * 1000, "kk:mm");
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }
        }
    }

    /**
     * Inside Air the name Main refers to the nested Air.Main, which holds only aqi, not
     * WeatherData.Main. The field and getMain therefore use that nested type.
     */
    public class Air {
        private long dt = 0;
        private Main main = new Main();
        private Components components = new Components();

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public Main getMain() {
            return main;
        }

        public class Main {
            private int aqi;

            public int getAqi() {
                return aqi;
            }
        }

        /**
         * Pollutant values are stored as doubles and returned unchanged, unlike the int-truncating
         * getters elsewhere in this model.
         */
        public class Components {
            private double co;
            private double nh3;
            private double no;
            private double no2;
            private double o3;
            private double pm10;
            private double pm2_5;
            private double so2;

            public double getCo() {
                return co;
            }

            public double getNh3() {
                return nh3;
            }

            public double getNo() {
                return no;
            }

            public double getNo2() {
                return no2;
            }

            public double getO3() {
                return o3;
            }

            public double getPm10() {
                return pm10;
            }

            public double getPm2_5() {
                return pm2_5;
            }

            public double getSo2() {
                return so2;
            }

            public void setCo(double co) {
                this.co = co;
            }

            public void setNh3(double nh3) {
                this.nh3 = nh3;
            }

            public void setNo(double no) {
                this.no = no;
            }

            public void setNo2(double no2) {
                this.no2 = no2;
            }

            public void setO3(double o3) {
                this.o3 = o3;
            }

            public void setPm10(double pm10) {
                this.pm10 = pm10;
            }

            public void setPm2_5(double pm2_5) {
                this.pm2_5 = pm2_5;
            }

            public void setSo2(double so2) {
                this.so2 = so2;
            }
        }
    }
}
