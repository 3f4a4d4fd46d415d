/*
 * Builds IPFS model objects: a Reward from grant details, and a Report from a validated Parse
 * record, placed by a geohash of its stored point.
 */
package com.melbedex.themepark.api;

import com.melbedex.themepark.model.ipfs.Report;
import com.melbedex.themepark.model.ipfs.Reward;
import com.github.davidmoten.geo.GeoHash;
import com.github.davidmoten.geo.LatLong;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

public class IpfsApi {

    private static final String BASE_URL = "https://ipfs.infura.io:5001/api/v0/add?pin=true";

    public static void postRewardGrant(String userId, double amount, String items, long timestamp){
        Reward reward = new Reward(amount,items,userId,"0x00000000000000000000000000000000000000a1",timestamp);

    }

    public static void postValidatedReport(ParseObject obj){
        ParseGeoPoint loc = obj.getParseGeoPoint("location");
        // Throws if the record has no "location" point.
        String hash = GeoHash.encodeHash(new LatLong(loc.getLatitude(),loc.getLongitude()));
        Report report = new Report(obj.getString("type"),obj.getObjectId(),"0x1234",hash,"Community",obj.getCreatedAt().getTime());
    }
}
