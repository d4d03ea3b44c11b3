// Stands in for the OpenWeatherMap service (current weather, forecast, place search) on this machine.
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Usage: java stubs/weather/WeatherServer.java PORT. Every value is computed from the request
 * (coordinates or query) and the current hour, in the JSON shape WeatherData reads:
 * GET /data/2.5/weather?lat=&lon=[&units=metric|imperial], GET /data/2.5/forecast?lat=&lon=[&units=],
 * GET /geo/1.0/direct?q=[&limit=5].
 */
public class WeatherServer {
    private static final String[] ICONS = {"01", "02", "03", "04", "09", "10", "11", "13", "50"};
    private static final int[] IDS = {800, 801, 802, 803, 521, 500, 211, 601, 701};
    private static final String[] MAINS = {"Clear", "Clouds", "Clouds", "Clouds", "Rain", "Rain", "Thunderstorm", "Snow", "Mist"};
    private static final String[] DESCRIPTIONS = {"clear sky", "few clouds", "scattered clouds", "broken clouds", "shower rain", "rain", "thunderstorm", "snow", "mist"};
    private static final String[] COUNTRIES = {"US", "GB", "FR", "DE", "VN", "JP", "BR", "AU"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("weather stub on http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
    }

    /**
     * Serves on 127.0.0.1 at the port (0: a free one); stop() the returned server when done.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The real service needs an appid key and answers 401 without one, but this stub ignores
        // any key; only lat, lon, units, q and limit shape the computed values.
        server.createContext("/data/2.5/weather", exchange -> reply(exchange, current(params(exchange))));
        server.createContext("/data/2.5/forecast", exchange -> reply(exchange, forecast(params(exchange))));
        server.createContext("/geo/1.0/direct", exchange -> reply(exchange, search(params(exchange))));
        server.start();
        return server;
    }

    private static String current(Map<String, String> p) {
        double lat = Double.parseDouble(p.get("lat"));
        double lon = Double.parseDouble(p.get("lon"));
        long now = System.currentTimeMillis() / 1000;
        long tz = timeZone(lon);
        long midnight = Math.floorDiv(now + tz, 86400) * 86400 - tz;
        double temp = temp(lat, lon, now, tz);
        int day = dayShift(lat, lon, now, tz);
        // Unlike OpenWeatherMap, sunrise and sunset here are always 6:00 and 18:00 local time, the
        // name is the coordinates rather than a place, and the offset key is timeZone where the
        // real response uses timezone.
        return String.format(Locale.ROOT, "{\"coord\":{\"lon\":%.4f,\"lat\":%.4f},\"weather\":[%s],"
                        + "\"main\":{\"temp\":%.1f,\"feels_like\":%.1f,\"temp_min\":%.1f,\"temp_max\":%.1f,\"pressure\":%d,\"humidity\":%d},"
                        + "\"visibility\":10000,\"wind\":{\"speed\":%.1f,\"deg\":%d},\"rain\":{\"1h\":%d},\"dt\":%d,"
                        + "\"sys\":{\"country\":\"%s\",\"sunrise\":%d,\"sunset\":%d},\"timeZone\":%d,\"name\":\"%.2f, %.2f\"}",
                lon, lat, weather(lat, lon, now, tz),
                unit(temp, p), unit(temp - 1.5, p), unit(base(lat) + day - 5, p), unit(base(lat) + day + 5, p),
                1000 + seed(lat, lon) % 30, 40 + seed(lat, lon) % 50, 1 + seed(lat, lon) % 80 / 10.0, seed(lat, lon) % 360,
                condition(lat, lon, now) == 5 ? 2 : 0, now, COUNTRIES[seed(lat, lon) % COUNTRIES.length],
                midnight + 6 * 3600, midnight + 18 * 3600, tz, lat, lon);
    }

    private static String forecast(Map<String, String> p) {
        double lat = Double.parseDouble(p.get("lat"));
        double lon = Double.parseDouble(p.get("lon"));
        long now = System.currentTimeMillis() / 1000;
        long tz = timeZone(lon);
        StringBuilder hourlies = new StringBuilder();
        long hour = (now / 3600 + 1) * 3600;
        for (int i = 0; i < 48; i++, hour += 3600) {
            if (i > 0) hourlies.append(',');
            hourlies.append(String.format(Locale.ROOT, "{\"dt\":%d,\"pop\":%.2f,\"main\":{\"temp\":%.1f,\"humidity\":%d},\"weather\":[%s]}",
                    hour, pop(lat, lon, hour), unit(temp(lat, lon, hour, tz), p), 40 + seed(lat, lon) % 50, weather(lat, lon, hour, tz)));
        }
        StringBuilder dailies = new StringBuilder();
        long noon = Math.floorDiv(now + tz, 86400) * 86400 - tz + 12 * 3600;
        for (int i = 0; i < 8; i++, noon += 86400) {
            int day = dayShift(lat, lon, noon, tz);
            if (i > 0) dailies.append(',');
            dailies.append(String.format(Locale.ROOT, "{\"dt\":%d,\"temp\":{\"day\":%.1f,\"min\":%.1f,\"max\":%.1f},\"weather\":[%s],\"pop\":%.2f}",
                    noon, unit(base(lat) + day, p), unit(base(lat) + day - 5, p), unit(base(lat) + day + 5, p), weather(lat, lon, noon, tz), pop(lat, lon, noon)));
        }
        // This is not the real 2.5 forecast shape, which is a list of three-hourly entries; here
        // there are 48 hourly and 8 daily entries under hourlies and dailies.
        return String.format(Locale.ROOT, "{\"timeZone\":%d,\"hourlies\":[%s],\"dailies\":[%s]}", tz, hourlies, dailies);
    }

    /**
     * Up to three places named as the query, each in another country, at coordinates taken from
     * the query's hash.
     */
    private static String search(Map<String, String> p) {
        String query = p.getOrDefault("q", "").trim();
        StringBuilder out = new StringBuilder("[");
        if (!query.isEmpty()) {
            String name = Character.toUpperCase(query.charAt(0)) + query.substring(1);
            // The real geocoding service returns up to limit real places, but this stub returns at
            // most three, counted from the query's hash, each named as the query and placed at
            // made-up coordinates.
            int count = Math.min(Integer.parseInt(p.getOrDefault("limit", "5")), 1 + Math.floorMod(query.toLowerCase(Locale.ROOT).hashCode(), 3));
            for (int i = 0; i < count; i++) {
                int hash = (query.toLowerCase(Locale.ROOT) + "#" + i).hashCode();
                if (i > 0) out.append(',');
                out.append(String.format(Locale.ROOT, "{\"name\":\"%s\",\"lat\":%.4f,\"lon\":%.4f,\"country\":\"%s\"}",
                        name.replace("\\", "\\\\").replace("\"", "\\\""),
                        Math.floorMod(hash, 12000) / 100.0 - 60, Math.floorMod(hash / 12000, 36000) / 100.0 - 180,
                        COUNTRIES[Math.floorMod(hash, COUNTRIES.length)]));
            }
        }
        return out.append(']').toString();
    }

    private static int seed(double lat, double lon) {
        return (int) Math.floorMod(Math.round(lat * 100) * 31 + Math.round(lon * 100), 100000L);
    }

    /**
     * Offset of the place from GMT in seconds, one hour per 15 degrees of longitude.
     */
    private static long timeZone(double lon) {
        // OpenWeatherMap gives the place's real time zone offset, but this stub rounds longitude
        // to whole hours, so 106.7 degrees gives 7 hours, 25200 seconds.
        return Math.round(lon / 15) * 3600;
    }

    private static double base(double lat) {
        return 30 - Math.abs(lat) * 0.6;
    }

    private static int dayShift(double lat, double lon, long time, long tz) {
        return Math.floorMod(seed(lat, lon) + (int) Math.floorDiv(time + tz, 86400), 7) - 3;
    }

    /**
     * Coldest at 3 in the morning, warmest at 3 in the afternoon, local time.
     */
    private static double temp(double lat, double lon, long time, long tz) {
        double hour = Math.floorMod(time + tz, 86400) / 3600.0;
        return base(lat) + dayShift(lat, lon, time, tz) - 5 * Math.cos((hour - 3) / 24 * 2 * Math.PI);
    }

    /**
     * The condition changes every six hours.
     */
    private static int condition(double lat, double lon, long time) {
        return Math.floorMod(seed(lat, lon) + time / 21600, ICONS.length);
    }

    private static double pop(double lat, double lon, long time) {
        int c = condition(lat, lon, time);
        return c >= 4 && c <= 7 ? 0.4 + c * 0.1 : 0.0;
    }

    private static String weather(double lat, double lon, long time, long tz) {
        int c = condition(lat, lon, time);
        long hour = Math.floorMod(time + tz, 86400) / 3600;
        return String.format(Locale.ROOT, "{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s%s\"}",
                IDS[c], MAINS[c], DESCRIPTIONS[c], ICONS[c], hour >= 6 && hour < 18 ? "d" : "n");
    }

    /**
     * Celsius for units=metric, Fahrenheit for imperial, Kelvin otherwise, as OpenWeatherMap does.
     */
    private static double unit(double celsius, Map<String, String> p) {
        String units = p.getOrDefault("units", "standard");
        if (units.equals("metric")) return celsius;
        if (units.equals("imperial")) return celsius * 9 / 5 + 32;
        return celsius + 273.15;
    }

    private static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
