/*
 * Blocks ad requests exactly when AdVisibilityHelper reports the activity as finishing or
 * destroyed.
 */
package unnamed;

import android.app.Activity;

public class RequestGuard {
    /**
     * A closing activity takes no new ad requests.
     */
    public static boolean isBlocked(Activity activity) {
        return AdVisibilityHelper.isClosing(activity);
    }
}
