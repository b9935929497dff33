/*
 * Answers three questions about a set of runtime permissions: are all of them granted, can the
 * system still prompt for the missing ones, and did a request's answer grant them. A private
 * preferences file records which permissions have been asked. isGranted writes it and canRequest
 * reads it, so isGranted must see every request's answer for canRequest to detect a permanent
 * denial.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime permission checks for the permission dialog. */
public final class PermissionChecks {
    private PermissionChecks() {
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the system would still show its prompt for every missing permission. The rationale
     * flag alone is false both before the first request and after "don't ask again", so a stored
     * "asked" mark, set by isGranted when a request's answer arrives, tells the two apart: a
     * missing permission can be prompted when it was never asked or its rationale flag is true.
     */
    public static boolean canRequest(Activity activity, String[] permissions) {
        SharedPreferences prefs = prefs(activity);
        for (String permission : permissions) {
            // Example: a denied permission that has an asked mark but no rationale was refused for
            // good, so the result is false. The same permission before any answer has no mark and
            // gives true.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && prefs.getBoolean(permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /** True for a non-empty answer with every permission granted; an answer marks them asked. */
    public static boolean isGranted(Context context, String[] permissions, int[] grantResults) {
        // An empty answer returns false before anything is marked, so a cancelled request leaves
        // the permissions unasked.
        if (grantResults.length == 0) {
            return false;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("permissions_asked", Context.MODE_PRIVATE);
    }
}
