/*
 * Told the outcome of one banner or native load, along with the view the ad was meant for.
 */
package unnamed;

import android.view.ViewGroup;

public interface AdLoadListener {
    void onAdLoaded(AdEvent event, ViewGroup monetizeView, Object ad);

    void onAdFailedToLoad(AdEvent event, ViewGroup monetizeView, String error);
}
