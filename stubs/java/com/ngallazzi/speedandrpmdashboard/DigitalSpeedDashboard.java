// Stand-in for the speed/RPM dashboard view (not served here): a plain View.
package com.ngallazzi.speedandrpmdashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DigitalSpeedDashboard extends View {

    public DigitalSpeedDashboard(Context context) {
        super(context);
    }

    public DigitalSpeedDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
