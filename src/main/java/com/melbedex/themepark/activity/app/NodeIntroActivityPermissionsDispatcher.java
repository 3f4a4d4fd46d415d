/*
 * Gates NodeIntroActivity.showCamera behind five permissions: coarse and fine location, external
 * storage read and write, and camera. The check entry point calls showCamera directly when all are
 * held, shows the rationale when the system asks for one, and otherwise requests them. The
 * activity forwards its permission result here, and that result leads either to showCamera or to
 * the denied or never-ask handlers, both of which close the activity.
 */
package com.melbedex.themepark.activity.app;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NodeIntroActivityPermissionsDispatcher {
    private static final String[] PERMISSION_SHOWCAMERA = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
    /**
     * The same code is used for the request and to match the result, so results for other codes
     * are ignored.
     */
    private static final int REQUEST_SHOWCAMERA = 5;

    private NodeIntroActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(NodeIntroActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.showRationaleForCamera(new NodeIntroActivityShowCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(NodeIntroActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                // The result passes only if every entry is granted. If the system no longer wants
                // a rationale after a denial, the user has chosen never to be asked again.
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
     * Holds the activity weakly so a pending rationale does not keep it alive; proceed and cancel
     * do nothing if the activity has already been collected.
     */
    private static final class NodeIntroActivityShowCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<NodeIntroActivity> weakTarget;

        private NodeIntroActivityShowCameraPermissionRequest(NodeIntroActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            NodeIntroActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        public void cancel() {
            NodeIntroActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
