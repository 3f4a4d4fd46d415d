/*
 * Displays one remote image. onCreate loads the "url" string extra into the layout's ImageView
 * through Glide, which fetches it off the main thread and fills the view when ready, and the
 * action bar's up arrow closes the screen.
 */
package com.melbedex.themepark.activity.mediaviewers;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;

/**
 * Shows the image at the "url" extra full screen.
 */
public class ImageViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // The action bar is null when the theme provides none, so the up arrow is only set up when
        // one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView imageView = findViewById(R.id.image_viewer);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes rather than starting a parent screen, so the user returns to
                // whichever screen opened the viewer.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
