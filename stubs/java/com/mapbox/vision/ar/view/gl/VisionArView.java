// Stand-in for the Mapbox Vision AR view (renderer, not served here): a plain View.
package com.mapbox.vision.ar.view.gl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VisionArView extends View {

    public VisionArView(Context context) {
        super(context);
    }

    public VisionArView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
