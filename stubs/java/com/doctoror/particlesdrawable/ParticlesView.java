// Stand-in for the particles animation view (not served here): a plain View.
package com.doctoror.particlesdrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ParticlesView extends View {

    public ParticlesView(Context context) {
        super(context);
    }

    public ParticlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
