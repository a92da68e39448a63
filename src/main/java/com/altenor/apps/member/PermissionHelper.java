/*
 * Handles the result of the permission request made with request code 0. When that request returns
 * results and the first one is denied, it starts building an alert dialog, on a separate path when
 * the system says a rationale should be shown. Any other request code, an empty result array or a
 * granted first permission returns without doing anything.
 */
package com.altenor.apps.member;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

public final class PermissionHelper {
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == 0) {
            // Checking the length first keeps the index below from failing on an empty result
            // array.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(null, null)) {
                        new AlertDialog.Builder(null);
                        throw null;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(null);
                    builder.setTitle(null);
                    builder.setMessage(null);
                    throw null;
                }
            }
        }
    }
}
