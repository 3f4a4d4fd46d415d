/*
 * Gates LaunchActivity's showCamera behind the camera permission, using request code 3.
 * showCameraWithPermissionCheck runs the action when the permission is held, passes a pending
 * request to the rationale callback when the system wants an explanation, or otherwise asks
 * directly. The activity's forwarded permission results then lead to showCamera,
 * showNeverAskForCamera or showDeniedForCamera.
 */
package com.melbedex.themepark.activity.app;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LaunchActivityPermissionsDispatcher {

    private static final int REQUEST_SHOWCAMERA = 3;

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    private LaunchActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(LaunchActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showRationaleForCamera(new LaunchActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    /**
     * Codes other than 3 are ignored. After a denial, a missing rationale means the system will
     * not ask again, so the never-ask path is taken.
     */
    static void onRequestPermissionsResult(LaunchActivity target, int requestCode, int[] grantResults) {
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
     * Holds the activity weakly so a pending rationale cannot keep it alive. proceed re-requests
     * the camera and cancel reports a denial, each only while the activity still exists.
     */
    private static final class LaunchActivityShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<LaunchActivity> weakTarget;

        private LaunchActivityShowCameraPermissionRequest(LaunchActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            LaunchActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, LaunchActivityPermissionsDispatcher.PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }

        }

        public void cancel() {
            LaunchActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }

        }
    }
}
