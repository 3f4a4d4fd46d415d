// Stand-in for android-image-picker (not served here): picks images with Android's own
// ACTION_GET_CONTENT picker and reads the result; a picked content: image is copied into the
// app's cache dir so that it has a file path.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    private static final String TAG = "ImagePicker";
    private static final int RC_IMAGE_PICKER = 553;

    private static Context appContext;

    private final Activity activity;
    private boolean multiple = true;
    private String title;
    private boolean log;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /**
     * Ignored in this stub, as are folder mode, folder title, arrow color, camera and directory;
     * the real library applies each.
     */
    public ImagePicker returnMode(ReturnMode returnMode) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String folderTitle) {
        return this;
    }

    public ImagePicker toolbarImageTitle(String imageTitle) {
        title = imageTitle;
        return this;
    }

    public ImagePicker toolbarArrowColor(int color) {
        return this;
    }

    public ImagePicker single() {
        multiple = false;
        return this;
    }

    /**
     * Only switches between one and several picks; the real library caps the number selected at
     * count.
     */
    public ImagePicker limit(int count) {
        multiple = count > 1;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        return this;
    }

    public ImagePicker enableLog(boolean log) {
        this.log = log;
        return this;
    }

    public void start() {
        // Opens Android's system chooser rather than the library's own picker screen.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        if (log) {
            Log.d(TAG, "Picking " + (multiple ? "images" : "one image"));
        }
        activity.startActivityForResult(Intent.createChooser(intent, title), RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static Image getFirstImageOrNull(Intent data) {
        Uri uri = data.getData();
        if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            uri = data.getClipData().getItemAt(0).getUri();
        }
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new Image(uri.getPath());
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(appContext.getContentResolver().getType(uri));
        File copy = new File(appContext.getCacheDir(),
                "picked_" + System.currentTimeMillis() + (extension != null ? "." + extension : ""));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + uri + ": " + e);
            return null;
        }
        return new Image(copy.getPath());
    }
}
