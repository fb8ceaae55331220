// Stand-in for the outside services the app calls: the OpenWeatherMap current-weather API and an IP-location service.
package localservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Weather: GET /data/2.5/weather?q=CITY[,CC]&appid=KEY&units=metric|imperial from a small table of cities.
 * IP location: GET /json (the caller's address) or /json/ADDRESS, answering the city the table holds for it.
 * Port 0 takes a free port; the start methods return the port bound.
 */
public class LocalServices {

    // name, country, lat, lon, temperature in °C, description, icon
    private static final Object[][] CITIES = {
            {"London", "GB", 51.51, -0.13, 14.2, "light rain", "10d"},
            {"New Delhi", "IN", 28.61, 77.21, 31.6, "haze", "50d"},
            {"Paris", "FR", 48.85, 2.35, 17.4, "broken clouds", "04d"},
            {"Tokyo", "JP", 35.69, 139.69, 22.8, "clear sky", "01d"},
            {"New York", "US", 40.71, -74.01, 19.5, "few clouds", "02d"},
    };
    private static final Map<String, String> locations = new ConcurrentHashMap<>();
    private static HttpServer weather, ipLocation;

    static {
        locations.put("127.0.0.1", "London");
    }

    public static synchronized int startWeather(int port) throws IOException {
        weather = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        weather.createContext("/data/2.5/weather", LocalServices::weather);
        weather.start();
        return weather.getAddress().getPort();
    }

    public static synchronized int startIpLocation(int port) throws IOException {
        ipLocation = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ipLocation.createContext("/json", LocalServices::ipLocation);
        ipLocation.start();
        return ipLocation.getAddress().getPort();
    }

    /** Sets the city the IP-location service answers for an address; null removes it. */
    public static void setLocation(String address, String city) {
        if (city == null) locations.remove(address);
        else locations.put(address, city);
    }

    public static synchronized void stop() {
        if (weather != null) weather.stop(0);
        if (ipLocation != null) ipLocation.stop(0);
        weather = ipLocation = null;
    }

    private static void weather(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        // The appid is never checked, whereas the real API answers 401 to a missing or wrong key;
        // only the cities in CITIES are known, and any other name gets 404.
        String[] q = query.getOrDefault("q", "").split(",");
        String country = q.length > 1 ? q[1].trim() : "";
        for (Object[] c : CITIES) {
            if (((String) c[0]).equalsIgnoreCase(q[0].trim()) && (country.isEmpty() || ((String) c[1]).equalsIgnoreCase(country))) {
                String units = query.getOrDefault("units", "");
                double t = (Double) c[4];
                t = units.equals("metric") ? t : units.equals("imperial") ? t * 9 / 5 + 32 : t + 273.15;
                // Wind speed is a fixed 3.1 in every unit system, while the real API reports mph
                // for imperial; temp_min and temp_max are always one below and half above temp, so
                // London with units=imperial gives 57.56, 56.56 and 58.06.
                reply(ex, 200, String.format(Locale.ROOT, "{\"coord\":{\"lon\":%.2f,\"lat\":%.2f},"
                                + "\"weather\":[{\"description\":\"%s\",\"icon\":\"%s\"}],"
                                + "\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f},\"wind\":{\"speed\":3.1},"
                                + "\"sys\":{\"country\":\"%s\"},\"name\":\"%s\",\"cod\":200}",
                        c[3], c[2], c[5], c[6], t, t - 1, t + 0.5, c[1], c[0]));
                return;
            }
        }
        reply(ex, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
    }

    private static void ipLocation(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String address = path.length() > 6 ? path.substring(6) : ex.getRemoteAddress().getAddress().getHostAddress();
        String city = locations.get(address);
        reply(ex, 200, city == null
                ? "{\"status\":\"fail\",\"message\":\"reserved range\",\"query\":\"" + address + "\"}"
                : "{\"status\":\"success\",\"city\":\"" + city + "\",\"query\":\"" + address + "\"}");
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves both, by default on the ports the app's settings point at (8091 weather, 8092 IP location). */
    public static void main(String[] args) throws IOException {
        int w = startWeather(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        int ip = startIpLocation(args.length > 1 ? Integer.parseInt(args[1]) : 8092);
        System.out.println("weather on " + w + ", IP location on " + ip);
    }
}
