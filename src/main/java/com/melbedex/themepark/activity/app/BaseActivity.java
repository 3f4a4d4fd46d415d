/*
 * Common parent activity that routes every subclass's base context through the Calligraphy
 * wrapper. It also holds two helpers that set one-second window exit and enter transitions.
 */
package com.melbedex.themepark.activity.app;

import android.content.Context;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any view inflates, lets Calligraphy apply its font handling to
        // every layout in subclasses.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setUpExit() {
        Slide slide = new Slide();
        slide.setDuration(1000);
        getWindow().setExitTransition(slide);
    }

    private void setUpEnter() {
        Fade f = new Fade();
        f.setDuration(1000);
        getWindow().setEnterTransition(f);
    }
}
