/*
 * Gates IntroHolderActivity's showCamera behind four permissions: coarse and fine location plus
 * read and write storage. showCameraWithPermissionCheck runs the action at once when all are held,
 * shows a rationale when the system asks for one, or otherwise requests them with code 2. The
 * activity must forward its permission results to onRequestPermissionsResult, which maps the
 * answer onto the activity's granted, denied or never-ask callbacks.
 */
package com.melbedex.themepark.activity.app;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class IntroHolderActivityPermissionsDispatcher {

    private static final int REQUEST_SHOWCAMERA = 2;

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private IntroHolderActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(IntroHolderActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showRationaleForCamera(new IntroHolderActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(IntroHolderActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                // This counts as granted only when every entry in grantResults is granted; a
                // denial with no rationale left means the user chose never to be asked again.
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
     * Handed to the rationale callback. The weak reference keeps a pending request from holding on
     * to a destroyed activity, and both actions do nothing once the activity is gone.
     */
    private static final class IntroHolderActivityShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<IntroHolderActivity> weakTarget;

        private IntroHolderActivityShowCameraPermissionRequest(IntroHolderActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            IntroHolderActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, IntroHolderActivityPermissionsDispatcher.PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }

        }

        public void cancel() {
            IntroHolderActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }

        }
    }
}
