/*
 * Checks the two permissions the welcome screen needs, WRITE_EXTERNAL_STORAGE and
 * READ_PHONE_STATE, and reports a full grant to WelcomeActivity.onStoragePermissionGranted. A
 * request goes straight to the system unless a rationale is due. In that case showRationale gets a
 * request object that repeats it. Request code 0 ties each request to its result.
 */
package com.example.fanglala.Activity;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
  private static final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
  
  static void requestStoragePermissionsWithCheck(WelcomeActivity activity) {
    // If both permissions are already held, the callback runs synchronously and no dialog appears.
    if (PermissionUtils.hasSelfPermissions((Context) activity, permissions)) {
      activity.onStoragePermissionGranted();
      return;
    }
    if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
      activity.showRationale(new GetPermissionPermissionRequest(activity));
      return;
    }
    ActivityCompat.requestPermissions(activity, permissions, 0);
  }
  
  static void onRequestPermissionsResult(WelcomeActivity activity, int requestCode, int[] grantResults) {
    // Any other request code, or a result with any denial, is ignored.
    if (requestCode == 0 && PermissionUtils.verifyPermissions(grantResults)) {
      activity.onStoragePermissionGranted();
    }
  }
  
  private static final class GetPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep a finished activity alive. Once the reference
     * is cleared, proceed() does nothing.
     */
    private final WeakReference<WelcomeActivity> activityRef;
    
    private GetPermissionPermissionRequest(WelcomeActivity activity) {
      this.activityRef = new WeakReference(activity);
    }
    
    @Override
    public void proceed() {
      WelcomeActivity activity = (WelcomeActivity)this.activityRef.get();
      if (activity == null) {
        return;
      }
      ActivityCompat.requestPermissions(activity, WelcomeActivityPermissionsDispatcher.permissions, 0);
    }

    @Override
    public void cancel() {
    }
  }
}
