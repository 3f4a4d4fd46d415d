package com.melbedex.themepark.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.melbedex.themepark.R;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

/**
 * Purpose: Used to draw an overlay over the faces found in a picture
 * The overlay is currently an eye patch over the eyes
 */
public class GpsFaceFilterOverlay extends View {

    /**
     * Stays null when the detector is not operational, which makes onDraw draw nothing.
     */
    private SparseArray<Face> faces;
    /**
     * Released at the end of the constructor, so it cannot detect again afterwards.
     */
    private FaceDetector myFaceDetect;
    //My paint
    private Paint myPaint;

    // Options used when decoding the overlay image
    private BitmapFactory.Options bitmapOptions;

    //My bitmaps
    private Bitmap myBitmap; //The whole picture
    private Bitmap overlay;

    /**
     *
     * @param context - the context
     * @param bitmap - the thing we want to display the overlay on
     */
    public GpsFaceFilterOverlay(Context context, Bitmap bitmap) {
        super(context);

        //Setup the settings
        setUpSettings();

        //Convert my bitmap
        myBitmap = convertBitmap(bitmap);

        //Create the detector
        myFaceDetect = new FaceDetector.Builder(getContext())
                .setTrackingEnabled(false)
                .setMode(FaceDetector.ACCURATE_MODE)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .build();

        //Now we need to see if it works
        if (myFaceDetect.isOperational()) {
            //Detect the faces in the picture
            faces = myFaceDetect.detect(new Frame.Builder().setBitmap(myBitmap).build());
        } else {
            // Only a message is shown; the view is still built and draws no overlays.
            Toast.makeText(getContext(), "Not able to detect faces!", Toast.LENGTH_SHORT).show();
        }

        //Dispose of the face detection, it is processed now
        myFaceDetect.release();

    }

    /**
     * Set up my paint options
     */
    public void setUpSettings(){
        //Create my paint
        myPaint = new Paint();
        myPaint.setColor(Color.GREEN);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(3);
        //Enable anti aliasing
        myPaint.setAntiAlias(true);

        //Set the bitmap options
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inMutable = true;

        //Create an image
        overlay = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_eye_cover, bitmapOptions);

    }

    /**
     * Draw the stuff here that needs to be drawn
     * @param canvas
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        //No faces were detected
        if (faces == null) {
            return;
        }

        // Each detected face may contribute several overlays, one per matching landmark.
        for (int i = 0; i < faces.size(); i++) {
            //Create a new face
            Face myFace = faces.valueAt(i);

            //Iterate through all of the landmarks to find where the eyes are
            //the landmarks represent certain points on the face for the machine to recognize
            for (Landmark mark : myFace.getLandmarks()) {
                // Landmark positions are floats and are truncated to whole pixels here.
                int x = (int) mark.getPosition().x;
                int y = (int) mark.getPosition().y;

                // This will draw the overlay over the top of the eyes
                if(mark.getType() == Landmark.LEFT_EYE) {
                    //Draw the bitmap to the eyes
                    drawEyePatchBitmap(x, y, canvas);
                }
            }
        }
    }

    /**
     * Draws the overlay centered on the given point, shifted 50 pixels to the left
     * @param x
     * @param y
     * @param canvas
     */
    private void drawEyePatchBitmap(float x, float y, Canvas canvas){
        //Get the width and height of the overlay
        int height = overlay.getScaledHeight(canvas);
        // Scaled to the canvas density, so the centring matches the size actually drawn.
        int width = overlay.getScaledWidth(canvas);
        // Example: x=200 and width=100 puts the left edge at 200-50-50=100.
        canvas.drawBitmap(overlay, (x - 50) - (width / 2), y - (height / 2), null);
    }

    /**
     * The source bitmap must not be null; landmark positions are in its pixel space, since the
     * copy keeps its size.
     */
    private Bitmap convertBitmap(Bitmap source) {
        // RGB_565 drops the alpha channel; the copy is what the detector sees.
        return source.copy(Bitmap.Config.RGB_565, true);

    }
}
