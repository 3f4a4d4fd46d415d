/*
 * Gson binding for an ingest response that holds a list of alerts.
 */
package com.melbedex.themepark.model.ingest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IngestResponse {

    @SerializedName("alerts")
    @Expose
    public List<Alert> alerts = null;

}
