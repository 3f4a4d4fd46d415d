/*
 * Guards showCamera behind the CAMERA runtime permission. showCameraWithPermissionCheck calls
 * showCamera at once if the permission is held. If not, it either hands the activity a request
 * object for a rationale or asks the system directly with request code 0.
 * onRequestPermissionsResult, forwarded from the activity, calls showCamera when the permission is
 * granted. On denial it calls showNeverAskForCamera if the system will no longer show a rationale,
 * and showDeniedForCamera otherwise.
 */
package com.melbedex.themepark.activity.attraction;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AttractionArFinderActivityPermissionsDispatcher {
  /**
   * Must match the code checked in onRequestPermissionsResult; results with any other code are
   * ignored.
   */
  private static final int REQUEST_SHOWCAMERA = 0;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  private AttractionArFinderActivityPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(AttractionArFinderActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
        target.showRationaleForCamera(new AttractionArFinderActivityShowCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(AttractionArFinderActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showCamera();
      } else {
        // After a denial, a false rationale check means the user chose never to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Passed to showRationaleForCamera. proceed asks the system for the permission and cancel
   * reports a denial.
   */
  private static final class AttractionArFinderActivityShowCameraPermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a pending request does not keep a destroyed activity alive; both
     * methods do nothing once it has been collected.
     */
    private final WeakReference<AttractionArFinderActivity> weakTarget;

    private AttractionArFinderActivityShowCameraPermissionRequest(AttractionArFinderActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      AttractionArFinderActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      AttractionArFinderActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
