/*
 * Reports a failed load to a listener that may be absent, since AdRequest allows a null listener.
 */
package unnamed;

import android.view.ViewGroup;

public class AdLoadNotifier {
    /**
     * A null listener is skipped.
     */
    public static void notifyFailure(AdEvent event, ViewGroup group, String message, AdLoadListener listener) {
        if (listener != null) {
            listener.onAdFailedToLoad(event, group, message);
        }
    }
}
