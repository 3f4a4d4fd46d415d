/*
 * Maps an owner object; user is typed Object, so Gson fills it with a generic map, list, string,
 * Double or Boolean, whichever shape the JSON has.
 */
package com.melbedex.themepark.model.opensea;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Owner {

    @SerializedName("profile_img_url")
    @Expose
    public String profileImgUrl;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("config")
    @Expose
    public String config;
    @SerializedName("user")
    @Expose
    public Object user;

}
