/*
 * Gets one of these two calls when its askForPermission request is answered.
 */
package com.norvatix.asia.permissions;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
