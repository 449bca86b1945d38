/*
 * Checks and requests the external-storage write and read permissions for one activity through the
 * support-library compat calls. Callers query with the has methods and ask with the request
 * methods, whose answer arrives later in that activity's result callback.
 */
package free.Malyalamvideostatus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The storage permissions asked for at start-up: writing is the primary one, reading the
 * secondary. Both request codes are among those MainHomeActivity.onRequestPermissionsResult
 * handles.
 */
public class PermissionChecker {
    /**
     * Distinct codes let the result callback tell the write answer from the read one.
     */
    private static final int PRIMARY_REQUEST_CODE = 7;
    private static final int SECONDARY_REQUEST_CODE = 8;
    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPrimaryPermission() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestPrimaryPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PRIMARY_REQUEST_CODE);
    }

    public boolean hasSecondaryPermission() {
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void requestSecondaryPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, SECONDARY_REQUEST_CODE);
    }

    /**
     * Compares against PERMISSION_GRANTED, so a denied or never-asked permission gives false.
     */
    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
