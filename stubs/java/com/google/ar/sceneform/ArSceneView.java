// Stand-in for Sceneform's AR view (renderer, not served here): a plain View.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ArSceneView extends View {

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
