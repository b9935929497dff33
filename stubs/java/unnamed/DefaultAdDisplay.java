package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad networks' display (interstitials, banners, native ads), which is not part
 * of the project. No ad ever fills: loads report their failure, shows fail and finish, nothing is
 * ready.
 */
public class DefaultAdDisplay implements AdDisplay {
    private static final String NO_FILL = "No ad network in this build";

    public DefaultAdDisplay(Activity activity) {
    }

    /**
     * A failed show: onFailed, then onFinished.
     */
    static void fail(AdAction action, String message) {
        if (action != null) {
            action.onFailed(AdEvent.NONE, message);
            action.onFinished(AdEvent.NONE);
        }
    }

    @Override
    public void preloadInterstitial(Activity activity, boolean preload, PreloadListener listener) {
        if (listener != null) {
            listener.onPreloadFailed(NO_FILL);
        }
    }

    @Override
    public void showInterstitial(Activity activity, AdAction action, boolean forceShow, List<AdEvent> allowedTypes) {
        fail(action, NO_FILL);
    }

    @Override
    public void showTypedAd(Activity activity, AdAction action, List<AdEvent> allowedTypes) {
        fail(action, NO_FILL);
    }

    @Override
    public void showCountedAd(Activity activity, AdAction action, int count, List<AdEvent> allowedTypes) {
        fail(action, NO_FILL);
    }

    @Override
    public boolean isAdReady(int adCheckType) {
        return false;
    }

    @Override
    public boolean isAdReadyFor(int adCheckType, int minRequired) {
        return false;
    }

    @Override
    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public boolean isAdShowing() {
        return false;
    }

    @Override
    public void loadBannerAd(ViewGroup container, AdRequest request) {
        AdLoadNotifier.notifyFailure(AdEvent.NONE, container, NO_FILL, request.getListener());
    }

    @Override
    public void loadNativeAd(ViewGroup container, AdRequest request) {
        AdLoadNotifier.notifyFailure(AdEvent.NONE, container, NO_FILL, request.getListener());
    }

    @Override
    public void onPause(boolean force, Map<String, ViewGroup> groups) {
    }

    @Override
    public void onResume(boolean force, Map<String, ViewGroup> groups) {
    }

    @Override
    public void onDestroy(boolean force, Map<String, ViewGroup> groups) {
    }

    @Override
    public void onSaveInstanceState(boolean force, Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(boolean force, Bundle savedInstanceState) {
    }
}
