// Stand-in for OpenWeatherMapLib (not served here): the parts of OpenWeatherMap's current weather
// answer that the app reads.
package com.kwabenaberko.openweathermaplib.models.currentweather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrentWeather {

    private Main main;
    private Wind wind;
    private Clouds clouds;
    @SerializedName("weather")
    private List<Weather> weatherArray;

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public Clouds getClouds() {
        return clouds;
    }

    public List<Weather> getWeatherArray() {
        return weatherArray;
    }

    public static class Main {
        private double temp;
        private double pressure;
        private double humidity;

        public double getTemp() {
            return temp;
        }

        public double getPressure() {
            return pressure;
        }

        public double getHumidity() {
            return humidity;
        }
    }

    public static class Wind {
        private double speed;
        private double deg;

        public double getSpeed() {
            return speed;
        }

        public double getDeg() {
            return deg;
        }
    }

    public static class Clouds {
        private double all;

        public double getAll() {
            return all;
        }
    }

    public static class Weather {
        private int id;
        private String main;
        private String description;
        private String icon;

        public int getId() {
            return id;
        }

        public String getMain() {
            return main;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }
}
