package com.melbedex.themepark.view.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraViewsTest {

    @Test
    public void squareImageViewTakesTheSmallerSide() {
        SquareImageView view = new SquareImageView(RuntimeEnvironment.getApplication());
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
    }

    @Test
    public void faceOverlayWithoutAFaceModelSaysSoAndDrawsNothing() {
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        GpsFaceFilterOverlay overlay = new GpsFaceFilterOverlay(RuntimeEnvironment.getApplication(), picture);
        assertEquals("Not able to detect faces!", ShadowToast.getTextOfLatestToast());
        Bitmap screen = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.WHITE);
        overlay.draw(new Canvas(screen));
        assertEquals(Color.WHITE, screen.getPixel(32, 32));
    }
}
