package com.melbedex.themepark.ar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.melbedex.themepark.activity.attraction.AttractionArFinderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the attraction and ad markers over the camera preview. Each marker's position relative to
 * the device (east, north, up) is put through the activity's projection × rotation matrix; markers
 * in front of the camera are drawn with their name. A tap on a drawn marker goes back to the
 * activity's processTouchEvent.
 */
@SuppressLint("ViewConstructor")
public class AttrArOverlayView extends View {

    // WGS84 ellipsoid.
    private static final double WGS84_A = 6378137.0;
    private static final double WGS84_B = 6356752.3142;
    private static final double WGS84_E2 = 1 - (WGS84_B * WGS84_B) / (WGS84_A * WGS84_A);

    private final AttractionArFinderActivity activity;
    private final Paint textPaint;

    private float[] rotatedProjectionMatrix = new float[16];
    private Location currentLocation;
    private List<ArPoint> arPoints = new ArrayList<>();

    // What the last onDraw put on screen, in drawing order, for the tap test.
    private final List<ArPoint> drawnPoints = new ArrayList<>();
    private final List<RectF> drawnRects = new ArrayList<>();

    /**
     * eventKey is not used: the activity runs the queries and hands over finished points.
     */
    public AttrArOverlayView(Context context, String eventKey, AttractionArFinderActivity activity) {
        super(context);
        this.activity = activity;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(4, 0, 0, Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The activity keeps adding to its own list, so a copy is kept here.
     */
    public void setDataPoints(List<ArPoint> points) {
        this.arPoints = new ArrayList<>(points);
        invalidate();
    }

    public void updateRotatedProjectionMatrix(float[] rotatedProjectionMatrix) {
        this.rotatedProjectionMatrix = rotatedProjectionMatrix;
        invalidate();
    }

    public void updateCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawnPoints.clear();
        drawnRects.clear();

        if (currentLocation == null) {
            return;
        }

        double[] deviceEcef = toEcef(currentLocation);
        for (ArPoint arPoint : arPoints) {
            float[] enu = toEnu(currentLocation, deviceEcef, toEcef(arPoint.getLocation()));
            float[] clip = new float[4];
            Matrix.multiplyMV(clip, 0, rotatedProjectionMatrix, 0, enu, 0);

            // w is the distance along the camera's view direction; zero or less means behind it.
            if (clip[3] <= 0) {
                continue;
            }
            float x = (0.5f + clip[0] / clip[3] / 2f) * getWidth();
            float y = (0.5f - clip[1] / clip[3] / 2f) * getHeight();

            Bitmap bitmap = arPoint.getBitmap();
            RectF rect = new RectF(x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f,
                    x + bitmap.getWidth() / 2f, y + bitmap.getHeight() / 2f);
            canvas.drawBitmap(bitmap, null, rect, null);
            if (arPoint.getName() != null) {
                canvas.drawText(arPoint.getName(), x, rect.bottom + textPaint.getTextSize(), textPaint);
            }

            drawnPoints.add(arPoint);
            drawnRects.add(rect);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The last marker drawn is the one on top.
            for (int i = drawnRects.size() - 1; i >= 0; i--) {
                if (drawnRects.get(i).contains(event.getX(), event.getY())) {
                    activity.processTouchEvent(drawnPoints.get(i).getAction(), drawnPoints.get(i).getObjectId());
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Earth-centred coordinates in metres. Kept in doubles: a float loses about half a metre at
     * this magnitude.
     */
    private static double[] toEcef(Location location) {
        double lat = Math.toRadians(location.getLatitude());
        double lon = Math.toRadians(location.getLongitude());
        double alt = location.getAltitude();

        double n = WGS84_A / Math.sqrt(1 - WGS84_E2 * Math.sin(lat) * Math.sin(lat));
        return new double[]{
                (n + alt) * Math.cos(lat) * Math.cos(lon),
                (n + alt) * Math.cos(lat) * Math.sin(lon),
                (n * (1 - WGS84_E2) + alt) * Math.sin(lat)};
    }

    /**
     * East, north, up (metres) of a point as seen from the device, as a homogeneous vector.
     */
    private static float[] toEnu(Location device, double[] deviceEcef, double[] pointEcef) {
        double lat = Math.toRadians(device.getLatitude());
        double lon = Math.toRadians(device.getLongitude());

        double dx = pointEcef[0] - deviceEcef[0];
        double dy = pointEcef[1] - deviceEcef[1];
        double dz = pointEcef[2] - deviceEcef[2];

        double east = -Math.sin(lon) * dx + Math.cos(lon) * dy;
        double north = -Math.sin(lat) * Math.cos(lon) * dx - Math.sin(lat) * Math.sin(lon) * dy + Math.cos(lat) * dz;
        double up = Math.cos(lat) * Math.cos(lon) * dx + Math.cos(lat) * Math.sin(lon) * dy + Math.sin(lat) * dz;

        return new float[]{(float) east, (float) north, (float) up, 1};
    }
}
