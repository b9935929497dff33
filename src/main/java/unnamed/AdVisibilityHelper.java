/*
 * Checks whether an activity is alive or closing. isClosing and isActivityClosed run the same
 * test, and isAdEnabled ignores its activity and returns the global adsAllowed switch.
 */
package unnamed;

import android.app.Activity;

public class AdVisibilityHelper {
    /**
     * Neither finishing nor destroyed.
     */
    public static boolean isAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isClosing(Activity activity) {
        return !isAlive(activity);
    }

    public static boolean isActivityClosed(Activity activity) {
        return isClosing(activity);
    }

    public static boolean isAdEnabled(Activity activity) {
        return AppConstants.adsAllowed;
    }
}
