package com.melbedex.themepark.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Creates a square sized to the smaller of the measured width and height
 */
public class SquareImageView extends ImageView{

    /**
     * Create a default constructor
     * @param context
     */
    public SquareImageView(Context context) {
        super(context);
    }


    public SquareImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass must measure first so the measured width and height are set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Takes the smaller side; 400x300 becomes 300x300.
        width = width > height ? height : width;
        setMeasuredDimension(width, width);
    }
}
