/*
 * The ad layer an activity calls through its adDisplay field. AdLayerTest swaps in a reflection
 * proxy whose isAdLoaded answers true and whose other boolean queries answer false.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * The ad network side of an activity: interstitials, banners and native ads. The boolean first
 * argument of the lifecycle calls is passed on as given. A null list of ad types allows all.
 */
public interface AdDisplay {
    /**
     * The listener hears only about failures, since PreloadListener has no success callback.
     */
    void preloadInterstitial(Activity activity, boolean preload, PreloadListener listener);

    void showInterstitial(Activity activity, AdAction action, boolean forceShow, List<AdEvent> allowedTypes);

    void showTypedAd(Activity activity, AdAction action, List<AdEvent> allowedTypes);

    void showCountedAd(Activity activity, AdAction action, int count, List<AdEvent> allowedTypes);

    boolean isAdReady(int adCheckType);

    boolean isAdReadyFor(int adCheckType, int minRequired);

    boolean isAdLoaded();

    boolean isAdShowing();

    /**
     * Banner and native results reach the listener carried in the request, not a return value.
     */
    void loadBannerAd(ViewGroup container, AdRequest request);

    void loadNativeAd(ViewGroup container, AdRequest request);

    void onPause(boolean force, Map<String, ViewGroup> groups);

    void onResume(boolean force, Map<String, ViewGroup> groups);

    void onDestroy(boolean force, Map<String, ViewGroup> groups);

    void onSaveInstanceState(boolean force, Bundle outState);

    void onRestoreInstanceState(boolean force, Bundle savedInstanceState);
}
