/*
 * Requests the external storage read and write permissions from an activity when they are not yet
 * granted.
 */
package app.privaria.com.eworkbookapp.apputils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionCheckHandler {

    private static final int REQUEST_EXTERNAL_STORAGE = 2;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asks for the storage permissions when not granted; the result arrives with request code 2.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // The grant state of the write permission alone decides whether both permissions are
        // requested; Activity.checkSelfPermission and requestPermissions exist from API level 23.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
