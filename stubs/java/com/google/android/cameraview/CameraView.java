// Stand-in for Google's CameraView (camera device view, not served here): a plain View that shows
// no preview; its preview aspect ratio is 4:3.
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CameraView extends View {

    private final AspectRatio aspectRatio = new AspectRatio(4, 3);

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
    }

    public void stop() {
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }
}
