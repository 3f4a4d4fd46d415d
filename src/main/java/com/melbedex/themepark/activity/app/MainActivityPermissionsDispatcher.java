/*
 * Handles the camera permission for MainActivity. showCameraWithPermissionCheck calls showCamera
 * if access is already granted. If a rationale is due, it passes a request object to
 * showRationaleForCamera. Otherwise it asks the system directly. MainActivity must forward its
 * permission results to onRequestPermissionsResult, which matches the request code and calls
 * showCamera, showNeverAskForCamera or showDeniedForCamera.
 */
package com.melbedex.themepark.activity.app;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * The same code is used to ask and to recognise the answer. Results with any other code are
     * ignored.
     */
    private static final int REQUEST_SHOWCAMERA = 4;

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    private MainActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showRationaleForCamera(new MainActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending rationale prompt does not keep a destroyed activity
     * alive. Both proceed and cancel do nothing once it has been collected.
     */
    private static final class MainActivityShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<MainActivity> weakTarget;

        private MainActivityShowCameraPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Proceeding repeats the same system request, whose answer again arrives through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            MainActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Declining the rationale is treated the same as a denial.
            target.showDeniedForCamera();
        }
    }
}
