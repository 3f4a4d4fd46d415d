/*
 * A reward record built through its constructor, holding a reward amount, a reason, two addresses
 * and a timestamp, which Gson writes under the annotated keys.
 */
package com.melbedex.themepark.model.ipfs;

import com.google.gson.annotations.SerializedName;

public class Reward {

    /**
     * Held in rewardVal but written and read under the JSON key reward.
     */
    @SerializedName("reward")
    public Double rewardVal;

    @SerializedName("reason")
    public String reason;

    @SerializedName("addy")
    public String addy;

    @SerializedName("contractAddy")
    public String contractAddy;

    @SerializedName("timestamp")
    public Long timestamp;

    public Reward(Double rewardVal, String reason, String addy, String contractAddy, Long timestamp) {
        this.rewardVal = rewardVal;
        this.reason = reason;
        this.addy = addy;
        this.contractAddy = contractAddy;
        this.timestamp = timestamp;
    }

}
