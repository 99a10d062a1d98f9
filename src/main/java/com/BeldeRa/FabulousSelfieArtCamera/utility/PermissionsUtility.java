/*
 * Checks camera and storage permissions and asks for each missing one with its own request code,
 * 101 or 102, kept apart from the codes of the gallery and camera requests. The request runs
 * asynchronously, so a false answer means the caller must wait for onRequestPermissionsResult
 * before going on.
 */
package com.BeldeRa.FabulousSelfieArtCamera.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Each check answers true when the permission is granted, else asks for it with a request code
 * that MainActivity.onRequestPermissionsResult handles and answers false.
 */
public class PermissionsUtility {
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_STORAGE = 102;
    private static PermissionsUtility instance;

    public static PermissionsUtility getInstance() {
        if (instance == null) {
            instance = new PermissionsUtility();
        }
        return instance;
    }

    public boolean checkCameraPermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public boolean checkStoragePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
    }

    private boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The system dialog opens later; this method returns before the user answers.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
