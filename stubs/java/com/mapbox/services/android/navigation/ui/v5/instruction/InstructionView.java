// Stand-in for the Mapbox Navigation UI's turn instruction banner (not served here): a plain View.
package com.mapbox.services.android.navigation.ui.v5.instruction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InstructionView extends View {

    public InstructionView(Context context) {
        super(context);
    }

    public InstructionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
