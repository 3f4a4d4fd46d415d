// Stand-in for the Mapbox Vision SDK's camera view (renderer, not served here): a plain View.
package com.mapbox.vision.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VisionView extends View {

    public VisionView(Context context) {
        super(context);
    }

    public VisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
