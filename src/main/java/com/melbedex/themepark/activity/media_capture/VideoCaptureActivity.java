/*
 * Records a video through the camera app. The flow is: a camera permission check in onCreate, then
 * startCapture, then onActivityResult. On success the clip is copied from the returned content URI
 * into the app's files directory on a background thread. The result is then set and the activity
 * finished back on the UI thread. Every branch that ends the flow sets a result before calling
 * finish.
 */
package com.melbedex.themepark.activity.media_capture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melbedex.themepark.activity.app.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a video with the device's camera app and returns RESULT_OK with extra "path", the
 * absolute path of a local copy of the clip. Any failure or cancel returns RESULT_CANCELED.
 */
public class VideoCaptureActivity extends BaseActivity {

    /**
     * The request codes tell the capture result apart from the permission result.
     */
    private static final int REQUEST_VIDEO = 1;
    private static final int REQUEST_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the camera app is already open.
        if (savedInstanceState == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCapture();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        }
    }

    private void startCapture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // resolveActivity returns null when no installed app handles ACTION_VIDEO_CAPTURE, and
        // starting the intent then would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_VIDEO);
        } else {
            Toast.makeText(this, "No camera app available to record video", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array means the request was interrupted, and it is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCapture();
            } else {
                Toast.makeText(this, "Camera permissions are required to record video", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and do not finish the activity.
        if (requestCode != REQUEST_VIDEO) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final Uri videoUri = data.getData();
        // The clip is copied off the main thread; the result is set once the file is complete.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. Only UI work and setResult are sent back to the main
                // thread.
                final File file = copyToLocalFile(videoUri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
                        } else {
                            Toast.makeText(VideoCaptureActivity.this, "Unable to save the video", Toast.LENGTH_LONG).show();
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private File copyToLocalFile(Uri uri) {
        // Named with the current time in milliseconds, so each capture normally gets a new file in
        // internal storage.
        File file = new File(getFilesDir(), "video_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null when the provider gives no stream, and the caller
            // then reports failure.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks and writes only the bytes actually read, since the last chunk
            // is usually shorter than the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            // Removes the partly written file, so a failed copy leaves no file behind.
            file.delete();
            return null;
        }
    }
}
