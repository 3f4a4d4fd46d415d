/*
 * Combines a location fix with parsed OBD readings from a TripRecord into one Gson-serializable
 * record. The constructor copies the fix's position, motion, accuracy, provider and mock flag, and
 * adds TrueTime network time when available. It then copies each trip reading into a field whose
 * JSON key starts with "o".
 */
package com.melbedex.themepark.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.instacart.library.truetime.TrueTime;
import com.sohrab.obd.reader.trip.TripRecord;

/**
 OBD data capture
 */

public class ObdVal {
    @SerializedName("lat")
    double lat;
    @SerializedName("lon")
    double lon;
    @SerializedName("bearing")
    float bearing;
    @SerializedName("speed")
    float speed;
    @SerializedName("alti")
    double alti;
    @SerializedName("accu")
    double accu;
    @SerializedName("time")
    long time;
    @SerializedName("provider")
    String provider;
    @SerializedName("trueTime")
    long trueTime;
    @SerializedName("isMock")
    //is location from a mock location provider
    boolean isMock;
    @SerializedName("source")
    //how was this location recorded
    String source;

    /**
     * The "o" prefix keeps OBD keys apart from location keys: speed and speedObd both exist, and
     * Gson rejects a class that declares two fields with the same serialized name.
     */
    @SerializedName("oRpm")
    String rpm;
    /**
     * rpmMax, speedObd, rapidAccel and rapidDecel are stored as ints, while the other trip
     * readings are kept as strings.
     */
    @SerializedName("oRpmMax")
    int rpmMax;
    @SerializedName("oSpeed")
    int speedObd;
    @SerializedName("oFuelLevel")
    String fuelLevel;
    @SerializedName("oCoolantTemp")
    String coolantTemp;
    @SerializedName("oAbs")
    String abs;
    @SerializedName("oAirIntakeTemp")
    String airIntakeTemp;
    @SerializedName("oCodes")
    String codes;
    @SerializedName("oVin")
    String vin;
    @SerializedName("oBaroPressure")
    String baroPressure;
    @SerializedName("oEngLoad")
    String engineLoad;
    @SerializedName("oThrotPos")
    String throttlePos;
    @SerializedName("oEngFuelRrate")
    String engFuelRate;
    @SerializedName("oEngOilTemp")
    String engOilTemp;
    @SerializedName("oAFR")
    String afr;
    @SerializedName("oWAFR")
    String oWideAfr;
    @SerializedName("oRapidAccel")
    int rapidAccel;
    @SerializedName("oRapidDecel")
    int rapidDecel;

    /**
     * Both location and tripRecord must be non-null, because each is dereferenced without a check.
     */
    public ObdVal(Location location, String source, TripRecord tripRecord) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        bearing = location.getBearing();
        // speed is the ground speed reported by the Location fix, separate from speedObd read from
        // the vehicle below.
        speed = location.getSpeed();
        alti = location.getAltitude();
        accu = location.getAccuracy();
        time = location.getTime();  //UTC time on device
        provider = location.getProvider();

        // If TrueTime has not initialized, trueTime remains 0.
        if (TrueTime.isInitialized()) {
            trueTime = TrueTime.now().getTime();
        }

        isMock = location.isFromMockProvider();
        this.source = source;

        // Values are copied at construction, so later updates to tripRecord do not change this
        // record.
        rpm = tripRecord.getEngineRpm();
        rpmMax = tripRecord.getEngineRpmMax();
        speedObd = tripRecord.getSpeed();
        fuelLevel = tripRecord.getmFuelLevel();
        coolantTemp = tripRecord.getmEngineCoolantTemp();
        abs = tripRecord.getmAbsLoad();
        airIntakeTemp = tripRecord.getmAmbientAirTemp();
        codes = tripRecord.getmFaultCodes();
        vin = tripRecord.getmVehicleIdentificationNumber();
        baroPressure = tripRecord.getmBarometricPressure();
        engineLoad = tripRecord.getmEngineLoad();
        throttlePos = tripRecord.getmThrottlePos();
        engFuelRate = tripRecord.getmEngineFuelRate();
        engOilTemp = tripRecord.getmEngineOilTemp();
        afr = tripRecord.getmAirFuelRatio();
        oWideAfr = tripRecord.getmWideBandAirFuelRatio();
        rapidAccel = tripRecord.getmRapidAccTimes();
        rapidDecel = tripRecord.getmRapidDeclTimes();
    }
}
