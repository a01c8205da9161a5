/*
 * Sends HomePageFragment's location check through PermissionsDispatcher's helpers. Callers start
 * with onLocationPermissionGrantedWithPermissionCheck. When that makes a system request, the
 * fragment must pass its onRequestPermissionsResult on here, so the result reaches the right
 * fragment callback.
 */
package com.example.fanglala.Fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Asks for the location permissions under request code 0. Held leads to
 * onLocationPermissionGranted; a refusal to onLocationPermissionDenied, or to
 * onLocationPermissionNeverAsk once the system no longer asks.
 */
final class HomePageFragmentPermissionsDispatcher {
  /**
   * Both permissions must be held for the check to pass, and both are always asked for together.
   */
  private static final String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  static void onLocationPermissionGrantedWithPermissionCheck(HomePageFragment fragment) {
    if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), permissions)) {
      fragment.onLocationPermissionGranted();
      return;
    }
    // If the user has refused before, the fragment shows its explanation first. It gets a request
    // object to go on or cancel, instead of an immediate system prompt.
    if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, permissions)) {
      fragment.showRationale(new LocationPermissionRequest(fragment));
      return;
    }
    fragment.requestPermissions(permissions, 0);
  }

  static void onRequestPermissionsResult(HomePageFragment fragment, int requestCode, int[] grantResults) {
    // Results with any other code belong to other requests and are ignored.
    if (requestCode != 0) {
      return;
    }
    if (PermissionUtils.verifyPermissions(grantResults)) {
      fragment.onLocationPermissionGranted();
    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, permissions)) {
      fragment.onLocationPermissionNeverAsk();
    } else {
      fragment.onLocationPermissionDenied();
    }
  }

  private static final class LocationPermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a pending explanation dialog doesn't keep a finished fragment alive.
     * Once the fragment is collected, proceed and cancel do nothing.
     */
    private final WeakReference<HomePageFragment> fragmentRef;

    private LocationPermissionRequest(HomePageFragment fragment) {
      this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void proceed() {
      HomePageFragment fragment = (HomePageFragment) this.fragmentRef.get();
      if (fragment == null) {
        return;
      }
      fragment.requestPermissions(permissions, 0);
    }

    @Override
    public void cancel() {
      HomePageFragment fragment = (HomePageFragment) this.fragmentRef.get();
      if (fragment == null) {
        return;
      }
      // Cancelling the explanation counts as a refusal.
      fragment.onLocationPermissionDenied();
    }
  }
}
