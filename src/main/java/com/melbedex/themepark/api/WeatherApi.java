/*
 * Fetches the current weather at a location through OpenWeatherMapHelper, set to metric units and
 * English, and on success stores a snapshot in the Parse class "geo_weather". Failures are only
 * logged. The helper is set up in the constructor, so every fetch uses that configuration.
 */
package com.melbedex.themepark.api;

import android.location.Location;
import android.util.Log;

import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.parse.ParseObject;
import com.parse.ParseUser;

public class WeatherApi {
    /**
     * This field is public, so callers can change the helper's settings after construction.
     */
    public OpenWeatherMapHelper helper;

    public WeatherApi() {

        helper = new OpenWeatherMapHelper();
        helper.setApiKey("YOUR_OPENWEATHERMAP_API_KEY");
        helper.setUnits("metric");
        helper.setLang("en");
    }

    /**
     * Returns at once. The result arrives through the callback and is either stored or logged
     * under the tag "weather".
     */
    public void fetchLocalWeather(Location location) {
        helper.getCurrentWeatherByGeoCoordinates(location.getLatitude(), location.getLongitude(), new OpenWeatherMapHelper.CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                logCurrentWeather(currentWeather);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("weather", throwable.toString());
            }
        });
    }

    /**
     * Builds one snapshot object from the response and saves it in the background without waiting.
     */
    private void logCurrentWeather(CurrentWeather currentWeather){
        ParseObject weatherObject = new ParseObject("geo_weather");

        // A failure to attach the current user is swallowed so that the weather data is still
        // saved.
        try {
            weatherObject.put("userObj", ParseUser.getCurrentUser());
        } catch (Exception e){
            // saved without a user reference
        }

        weatherObject.put("temp", currentWeather.getMain().getTemp());
        weatherObject.put("pressure", currentWeather.getMain().getPressure());
        weatherObject.put("humidity", currentWeather.getMain().getHumidity());
        weatherObject.put("windDeg", currentWeather.getWind().getDeg());
        weatherObject.put("windSpeed", currentWeather.getWind().getSpeed());
        weatherObject.put("clouds", currentWeather.getClouds().getAll());

        // Only the first condition entry is kept. A null or empty list leaves desc, main, wid and
        // wicon unset.
        if (currentWeather.getWeatherArray() != null && currentWeather.getWeatherArray().size() > 0) {
            weatherObject.put("desc", currentWeather.getWeatherArray().get(0).getDescription());
            weatherObject.put("main", currentWeather.getWeatherArray().get(0).getMain());
            weatherObject.put("wid", currentWeather.getWeatherArray().get(0).getId());
            weatherObject.put("wicon", currentWeather.getWeatherArray().get(0).getIcon());
        }

        weatherObject.saveInBackground();
    }

}
