/*
 * Asks the system for a single runtime permission for an activity, wrapping it in a one-element
 * array under the caller's request code so the result can be matched by that code.
 */
package com.norlafen.tawseel.permissions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class PermissionUtils {

    // the answer comes back to the activity's onRequestPermissionsResult
    public static void requestPermission(AppCompatActivity activity, int requestCode, String permission,
                                         boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
