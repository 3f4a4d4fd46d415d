package com.melbedex.themepark.api;

import android.content.Context;

import com.melbedex.themepark.model.opensea.Asset;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * Reads a wallet's collectibles from OpenSea and records the ones the app has seen.
 */
public class OpenSeaApi {

    private static final String ASSETS_URL = "https://api.opensea.io/api/v1/assets";

    /**
     * Requests the assets owned by an address. The callback receives the raw JSON body, whose
     * "assets" array holds the collectibles.
     */
    public static void fetchWalletAssets(Context context, String ownerAddress, FutureCallback<Response<String>> callback) {
        Ion.with(context)
                .load(ASSETS_URL)
                .addQuery("owner", ownerAddress)
                .addQuery("order_direction", "desc")
                .addQuery("offset", "0")
                .addQuery("limit", "50")
                .addHeader("Accept", "application/json")
                .asString()
                .withResponse()
                .setCallback(callback);
    }

    /**
     * Records in seen_assets that the user holds this asset. Never throws.
     */
    public static void sendSeenAsset(Asset asset, ParseUser user) {
        try {
            ParseObject seen = new ParseObject("seen_assets");
            if (user != null) {
                seen.put("userObj", user);
                seen.put("userAddy", user.getUsername());
            }
            if (asset.assetContract != null && asset.assetContract.address != null) {
                seen.put("contract", asset.assetContract.address);
            }
            if (asset.tokenId != null) {
                seen.put("tokenId", asset.tokenId);
            }
            if (asset.name != null) {
                seen.put("name", asset.name);
            }
            if (asset.imageUrl != null) {
                seen.put("imageUrl", asset.imageUrl);
            }
            if (asset.permalink != null) {
                seen.put("permalink", asset.permalink);
            }
            seen.put("curTime", System.currentTimeMillis());
            seen.saveInBackground();
        } catch (Exception e) {
            Api.logException(e);
        }
    }
}
