package com.melbedex.themepark.view.compass;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An arrow that points from one location to another, turned against the device heading. The
 * arrow image is drawn pointing up (north).
 */
public class CompassView extends AppCompatImageView {

    private CompassSensorManager compassSensorManager;
    private Location target;
    private Location current;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be called again on a recycled view; it then points at the new target. Without a sensor
     * manager the arrow keeps the plain bearing, as if the device faced north.
     */
    public void init(CompassSensorManager compassSensorManager, Location target, Location current, @DrawableRes int arrowRes) {
        if (this.compassSensorManager != null && this.compassSensorManager != compassSensorManager) {
            this.compassSensorManager.unregister(this);
        }
        this.compassSensorManager = compassSensorManager;
        this.target = target;
        this.current = current;
        setImageResource(arrowRes);

        if (compassSensorManager != null) {
            if (isAttachedToWindow()) {
                compassSensorManager.register(this);
            }
            updateAzimuth(compassSensorManager.getAzimuth());
        } else {
            updateAzimuth(0);
        }
    }

    void updateAzimuth(float azimuth) {
        setRotation(current.bearingTo(target) - azimuth);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (compassSensorManager != null) {
            compassSensorManager.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (compassSensorManager != null) {
            compassSensorManager.unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
