package com.melbedex.themepark.api;

import com.melbedex.themepark.model.opensea.Asset;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * Places a user's collectibles on the map.
 */
public class TokenDropApi {

    /**
     * Saves a visible geo_nft row for the asset at lat/lon, which Api.queryForNearbyNFT reads
     * back. paidWithTokens tells whether the stake was paid in tokens rather than points. The
     * callback gets the outcome of the save.
     */
    public static void postStake(Asset asset, double lat, double lon, boolean paidWithTokens, SaveCallback callback) {
        ParseObject stake = new ParseObject("geo_nft");
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            stake.put("userObj", user);
            stake.put("userAddy", user.getUsername());
        }
        stake.put("location", new ParseGeoPoint(lat, lon));
        stake.put("visible", true);
        stake.put("paidTokens", paidWithTokens);
        if (asset.assetContract != null && asset.assetContract.address != null) {
            stake.put("contract", asset.assetContract.address);
        }
        if (asset.tokenId != null) {
            stake.put("tokenId", asset.tokenId);
        }
        if (asset.name != null) {
            stake.put("name", asset.name);
        }
        if (asset.description != null) {
            stake.put("desc", asset.description);
        }
        if (asset.imageUrl != null) {
            stake.put("imgUrl", asset.imageUrl);
        }
        if (asset.permalink != null) {
            stake.put("link", asset.permalink);
        }
        stake.put("curTime", System.currentTimeMillis());
        stake.saveInBackground(callback);
    }
}
