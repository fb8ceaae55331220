// Stand-in for com.github.KwabenBerko:OpenWeatherMap-Android-Library (not served here): only the members this project calls.
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the weather server (setting "orbit.weather_url", default this machine) for the current
 * weather of a city, off the main thread, and answers the callback on the main thread.
 */
public class OpenWeatherMapHelper {
    private final String apiKey;
    private String units;

    public OpenWeatherMapHelper(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void getCurrentWeatherByCityName(String cityName, CurrentWeatherCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // Requests go to the orbit.weather_url setting or to this machine, never to the
                // OpenWeatherMap servers the library calls.
                String url = System.getProperty("orbit.weather_url", "http://127.0.0.1:8091/")
                        + "data/2.5/weather?q=" + URLEncoder.encode(cityName, "UTF-8")
                        + "&appid=" + URLEncoder.encode(String.valueOf(apiKey), "UTF-8")
                        + (units != null ? "&units=" + URLEncoder.encode(units, "UTF-8") : "");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
                    CurrentWeather weather = new CurrentWeather(new JSONObject(read(connection.getInputStream())));
                    main.post(() -> callback.onSuccess(weather));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
