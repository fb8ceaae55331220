// Stand-in for com.github.KwabenBerko:OpenWeatherMap-Android-Library (not served here): only the members this project calls.
package com.kwabenaberko.openweathermaplib.model.currentweather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The fields read from an OpenWeatherMap "current weather" JSON answer. */
public class CurrentWeather {
    private final Coord coord = new Coord();
    private final List<Weather> weather = new ArrayList<>();
    private final Main main = new Main();
    private final Wind wind = new Wind();
    private final Sys sys = new Sys();
    private final String name;

    public CurrentWeather(JSONObject json) throws JSONException {
        JSONObject c = part(json, "coord");
        coord.lat = c.optDouble("lat");
        coord.lon = c.optDouble("lon");
        JSONArray list = json.getJSONArray("weather");
        if (list.length() == 0) throw new JSONException("no weather entry");
        for (int i = 0; i < list.length(); i++) {
            Weather w = new Weather();
            w.description = list.getJSONObject(i).getString("description");
            w.icon = list.getJSONObject(i).optString("icon");
            weather.add(w);
        }
        main.tempMax = json.getJSONObject("main").getDouble("temp_max");
        wind.speed = part(json, "wind").optDouble("speed");
        sys.country = part(json, "sys").optString("country");
        name = json.optString("name");
    }

    private static JSONObject part(JSONObject json, String key) {
        JSONObject o = json.optJSONObject(key);
        return o != null ? o : new JSONObject();
    }

    public Coord getCoord() {
        return coord;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public Sys getSys() {
        return sys;
    }

    public String getName() {
        return name;
    }

    public static class Coord {
        private double lat, lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }

    public static class Weather {
        private String description, icon;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class Main {
        private double tempMax;

        public double getTempMax() {
            return tempMax;
        }
    }

    public static class Wind {
        private double speed;

        public double getSpeed() {
            return speed;
        }
    }

    public static class Sys {
        private String country;

        public String getCountry() {
            return country;
        }
    }
}
