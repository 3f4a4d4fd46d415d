/*
 * Shares one rotation-vector listener among any number of CompassViews: register starts the sensor
 * for the first view, and unregister stops it after the last one leaves. Each sensor event becomes
 * an azimuth that is stored for views joining later and pushed to every registered view.
 */
package com.melbedex.themepark.view.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device heading from the rotation-vector sensor and hands it to the CompassViews that
 * use this manager. The sensor is listened to only while at least one view is attached.
 */
public class CompassSensorManager implements SensorEventListener {

    private final SensorManager sensorManager;
    private final List<CompassView> compassViews = new ArrayList<>();

    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];

    // Degrees clockwise from north.
    private float azimuth = 0;

    public CompassSensorManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    float getAzimuth() {
        return azimuth;
    }

    void register(CompassView compassView) {
        // A repeated registration is ignored, so one unregister always removes the view.
        if (compassViews.contains(compassView)) {
            return;
        }
        compassViews.add(compassView);
        // On a device without a rotation-vector sensor the views stay registered but get no
        // updates, keeping azimuth 0.
        if (compassViews.size() == 1) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    void unregister(CompassView compassView) {
        // remove is false for a view never registered, so a stray unregister cannot stop the
        // sensor other views still use.
        if (compassViews.remove(compassView) && compassViews.isEmpty()) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // getOrientation gives the azimuth in radians from -π to π, so this ranges from -180 to
        // 180; e.g. facing west gives -90.
        azimuth = (float) Math.toDegrees(orientation[0]);

        for (CompassView compassView : compassViews) {
            compassView.updateAzimuth(azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
