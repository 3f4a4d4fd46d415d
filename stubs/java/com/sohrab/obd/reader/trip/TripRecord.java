// Stand-in for the OBD reader library's trip record (car OBD-II device data, not served here):
// the readings of one trip.
package com.sohrab.obd.reader.trip;

/**
 * Holds one trip's readings, but nothing in this stub ever assigns the fields, so every getter
 * returns null or zero, whereas the library fills them from the car's readings.
 */
public class TripRecord {

    private String engineRpm;
    private int engineRpmMax;
    private int speed;
    private String mFuelLevel;
    private String mEngineCoolantTemp;
    private String mAbsLoad;
    private String mAmbientAirTemp;
    private String mFaultCodes;
    private String mVehicleIdentificationNumber;
    private String mBarometricPressure;
    private String mEngineLoad;
    private String mThrottlePos;
    private String mEngineFuelRate;
    private String mEngineOilTemp;
    private String mAirFuelRatio;
    private String mWideBandAirFuelRatio;
    private int mRapidAccTimes;
    private int mRapidDeclTimes;

    public String getEngineRpm() {
        return engineRpm;
    }

    public int getEngineRpmMax() {
        return engineRpmMax;
    }

    public int getSpeed() {
        return speed;
    }

    public String getmFuelLevel() {
        return mFuelLevel;
    }

    public String getmEngineCoolantTemp() {
        return mEngineCoolantTemp;
    }

    public String getmAbsLoad() {
        return mAbsLoad;
    }

    public String getmAmbientAirTemp() {
        return mAmbientAirTemp;
    }

    public String getmFaultCodes() {
        return mFaultCodes;
    }

    public String getmVehicleIdentificationNumber() {
        return mVehicleIdentificationNumber;
    }

    public String getmBarometricPressure() {
        return mBarometricPressure;
    }

    public String getmEngineLoad() {
        return mEngineLoad;
    }

    public String getmThrottlePos() {
        return mThrottlePos;
    }

    public String getmEngineFuelRate() {
        return mEngineFuelRate;
    }

    public String getmEngineOilTemp() {
        return mEngineOilTemp;
    }

    public String getmAirFuelRatio() {
        return mAirFuelRatio;
    }

    public String getmWideBandAirFuelRatio() {
        return mWideBandAirFuelRatio;
    }

    public int getmRapidAccTimes() {
        return mRapidAccTimes;
    }

    public int getmRapidDeclTimes() {
        return mRapidDeclTimes;
    }
}
