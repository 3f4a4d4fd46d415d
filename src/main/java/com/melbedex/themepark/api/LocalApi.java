/*
 * Retrofit interface whose single GET on /values hands the parsed rest-stop list to a callback.
 */
package com.melbedex.themepark.api;

import com.melbedex.themepark.model.local.RestStop;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface LocalApi {

    @GET("/values")
    void getData(Callback<List<RestStop>> cb);
}
