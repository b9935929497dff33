/*
 * A missing ConnectivityManager and no active network both count as offline, so callers get false
 * instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdEnvironment {
    /**
     * Ads can load only with a connected network.
     */
    public static boolean canLoadAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }
}
