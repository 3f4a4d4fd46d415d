// Stand-in for OpenWeatherMapLib (not served here): asks OpenWeatherMap's current weather API
// (api.openweathermap.org/data/2.5/weather) with OkHttp and reads the answer with Gson.
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OpenWeatherMapHelper {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private String apiKey;
    private String units;
    private String lang;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    // The callback runs on the main thread.
    public void getCurrentWeatherByGeoCoordinates(double latitude, double longitude, final CurrentWeatherCallback callback) {
        HttpUrl.Builder url = HttpUrl.get("https://api.openweathermap.org/data/2.5/weather").newBuilder()
                .addQueryParameter("lat", String.valueOf(latitude))
                .addQueryParameter("lon", String.valueOf(longitude))
                .addQueryParameter("appid", apiKey);
        if (units != null) {
            url.addQueryParameter("units", units);
        }
        if (lang != null) {
            url.addQueryParameter("lang", lang);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        HTTP.newCall(new Request.Builder().url(url.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful() || answer.body() == null) {
                        throw new IOException("HTTP " + answer.code() + " " + answer.message());
                    }
                    final CurrentWeather weather = new Gson().fromJson(answer.body().string(), CurrentWeather.class);
                    main.post(() -> callback.onSuccess(weather));
                } catch (final Exception e) {
                    main.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    public interface CurrentWeatherCallback {
        void onSuccess(CurrentWeather currentWeather);

        void onFailure(Throwable throwable);
    }
}
