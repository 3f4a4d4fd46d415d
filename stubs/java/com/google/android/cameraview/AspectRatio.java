// Stand-in for Google's CameraView (not served here): a width:height ratio.
package com.google.android.cameraview;

public class AspectRatio {

    private final int x;
    private final int y;

    public AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
