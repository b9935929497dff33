/*
 * Base activity that wires an ad display into the activity lifecycle and exposes interstitial,
 * banner and native ad calls to subclasses. In onCreate it runs the application hooks, starts the
 * ad SDK, calls the initAds hook and then preloadInterstitial, which creates a DefaultAdDisplay
 * lazily. After that, pause, resume, state save/restore and destroy are forwarded to the display
 * and to the optional lifecycleHandler before the framework method runs. Show calls go through
 * adDisplay, and while it is null they report failure to the given AdAction. Banner and native
 * layouts set their placeholder shimmer, load a template ad into one child view, and load the real
 * ad into another.
 */
package androidx.appcompat.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.mad.widget.FrameAdLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AdAction;
import unnamed.AdDisplay;
import unnamed.AdEnvironment;
import unnamed.AdEvent;
import unnamed.AdFormat;
import unnamed.AdLifecycleHandler;
import unnamed.AdLoadListener;
import unnamed.AdLoadNotifier;
import unnamed.AdLog;
import unnamed.AdOptions;
import unnamed.AdRequest;
import unnamed.AdResult;
import unnamed.AdResultDialog;
import unnamed.AdSdk;
import unnamed.AdTracker;
import unnamed.AdVisibilityHelper;
import unnamed.AppConstants;
import unnamed.Checks;
import unnamed.DefaultAdDisplay;
import unnamed.MadState;
import unnamed.NativeAdOptions;
import unnamed.PreloadListener;
import unnamed.RequestGuard;
import unnamed.TemplateAdLoader;
import unnamed.ToastUtils;

public class AdActivity extends AppCompatActivity {
    /**
     * Created lazily by ensureAdDisplay. The show and readiness methods don't create it: while it
     * is null they report failure or return false.
     */
    protected AdDisplay adDisplay;
    private final boolean adsEnabled;
    /**
     * Containers registered by registerGroup, keyed as simple class name, a colon and the
     * container's hashCode. The whole map is handed to adDisplay on pause, resume and destroy.
     */
    private final Map<String, ViewGroup> groupsByTag;
    /**
     * Not assigned in this class. onDestroy forwards to it and then drops the reference.
     */
    protected AdLifecycleHandler lifecycleHandler;
    private final Object lock;

    /**
     * Routes onShown to trackAdShown of the enclosing activity, so each instance needs an
     * AdActivity outer instance.
     */
    public abstract class BaseAdListener extends AdAction {
        @Override
        public void onShown(AdEvent event) {
            AdActivity.this.trackAdShown(event);
        }
    }

    public AdActivity() {
        this.adsEnabled = false;
        this.groupsByTag = new ConcurrentHashMap<>();
        this.lock = new Object();
    }

    /**
     * Empty package-private hook.
     */
    void onAdPrepared() {
    }

    /**
     * The failure listener comes from the request, so nothing is reported when adRequest is null.
     */
    private void reportFailure(ViewGroup group, String message, AdRequest adRequest) {
        if (adRequest != null) {
            AdLoadNotifier.notifyFailure(AdEvent.NONE, group, message, adRequest.getListener());
        }
    }

    private void reportInvalidRequest(ViewGroup group, AdRequest adRequest) {
        reportFailure(group, "AdActivity => Invalid ad request.", adRequest);
    }

    private void reportNullDisplay(ViewGroup group, AdRequest adRequest) {
        reportFailure(group, "AdActivity => AdDisplay is null.", adRequest);
    }

    /**
     * Builds a key prefix such as "MainActivity:" from the runtime subclass. It falls back to a
     * fixed prefix if reading the class name throws.
     */
    private String getGroupKeyPrefix() {
        try {
            return getClass().getSimpleName() + ":";
        } catch (Throwable th) {
            return "clz_tag:";
        }
    }

    /**
     * Empty hook that onCreate runs before preloadInterstitial, so a subclass can set up its ads
     * before the first preload.
     */
    protected void initAds() {
    }

    public boolean isPreloadEnabled() {
        return true;
    }

    /**
     * Makes sure a display exists, then preloads with no listener. When preloading is off it only
     * logs, so no request is made.
     */
    protected void preloadInterstitial() {
        ensureAdDisplay();
        if (isPreloadEnabled()) {
            this.adDisplay.preloadInterstitial(this, true, null);
        } else {
            AdLog.log("AdActivity: isPreloadInterstitial=false");
        }
    }

    /**
     * True only when ads are globally allowed and either no wait is set (nextAllowedTime <= 0) or
     * the current time has reached it. Example: with nextAllowedTime = now + 5000, this returns
     * false for the next five seconds.
     */
    protected boolean isAdAllowed() {
        return AppConstants.adsAllowed && (AppConstants.nextAllowedTime <= 0 || System.currentTimeMillis() >= AppConstants.nextAllowedTime);
    }

    protected boolean isMadEnabled() {
        return MadState.isEnabled(this);
    }

    /**
     * True when ads are globally disallowed, mad mode is on, or the environment can't load ads.
     * The banner and native paths then stop the shimmer instead of giving it a timeout.
     */
    protected boolean isFallbackNeeded() {
        return !AppConstants.adsAllowed || isMadEnabled() || !AdEnvironment.canLoadAds(this);
    }

    protected boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false without logging once the current time has reached nextAllowedTime, which
     * includes a value of 0 or less. Only while that time is still ahead does it log the exit,
     * show the optional toast and return true. Any exception yields false.
     */
    protected boolean trackExit(boolean showOnToast) {
        if (System.currentTimeMillis() >= AppConstants.nextAllowedTime) {
            return false;
        }
        try {
            AdTracker.logExit(this);
            if (showOnToast) {
                ToastUtils.show(this, "Exited");
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public void runOnMainThread(Runnable action) {
        runOnUiThread(action);
    }

    protected void ensureAdDisplay() {
        if (this.adDisplay == null) {
            this.adDisplay = new DefaultAdDisplay(this);
        }
    }

    /**
     * Null containers are ignored. Registering the same container again writes to the same key, so
     * it replaces the earlier entry instead of adding a second one. Errors are swallowed.
     */
    public void registerGroup(ViewGroup group) {
        if (group != null) {
            try {
                this.groupsByTag.put(getGroupKeyPrefix() + group.hashCode(), group);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: framework setup, application hooks, SDK start, the subclass initAds
        // hook, and only then the preload, which needs the SDK started.
        super.onCreate(savedInstanceState);
        AdApplication.initialize(this);
        AdSdk.getInstance().start();
        initAds();
        preloadInterstitial();
    }

    @Override
    protected void onPause() {
        // The ad display is paused before the framework pause; onResume, onSaveInstanceState,
        // onRestoreInstanceState and onDestroy use the same ad-first order.
        if (this.adDisplay != null) {
            this.adDisplay.onPause(false, this.groupsByTag);
        }
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (this.adDisplay != null) {
            this.adDisplay.onResume(false, this.groupsByTag);
        }
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (this.adDisplay != null) {
            this.adDisplay.onSaveInstanceState(false, outState);
        }
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (this.adDisplay != null) {
            this.adDisplay.onRestoreInstanceState(false, savedInstanceState);
        }
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.onRestoreInstanceState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (this.adDisplay != null) {
            this.adDisplay.onDestroy(false, this.groupsByTag);
        }
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.onDestroy();
            // Dropped so a destroyed activity doesn't keep its handler.
            this.lifecycleHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Logs nothing while isAdAllowed is false. With an event it logs under the event's label;
     * otherwise it logs a generic shown event.
     */
    protected void trackAdShown(AdEvent adEvent) {
        if (isAdAllowed()) {
            if (adEvent != null) {
                AdTracker.logShownFor(this, adEvent.getLabel());
            } else {
                AdTracker.logShown(this);
            }
        }
    }

    /**
     * Passes null as the allowed types, leaving the choice of ad type to the display.
     */
    public void showAd(AdAction adAction, boolean forceShow) {
        showAdForTypes(adAction, forceShow, null);
    }

    /**
     * When the display is missing and an action is given, the action gets onFailed and then
     * onFinished, both with AdEvent.NONE.
     */
    public void showAdForTypes(AdAction adAction, boolean forceShow, List<AdEvent> allowedTypes) {
        if (this.adDisplay != null) {
            this.adDisplay.showInterstitial(this, adAction, forceShow, allowedTypes);
        } else if (adAction != null) {
            notifyFailure(adAction, "AdDisplay is null");
        }
    }

    /**
     * Forces the show.
     */
    public void showAdWithListener(AdAction adAction) {
        showAd(adAction, true);
    }

    /**
     * The listener must be non-null, because it is called directly. It gets a null result if the
     * activity is closing or if creating or showing the dialog throws; otherwise the dialog is
     * given the callback. durationMillis is passed to the dialog as its count.
     */
    public void showAdDialog(AdResult.Callback listener, int durationMillis) {
        if (AdVisibilityHelper.isClosing(this)) {
            listener.onResult(null);
            return;
        }
        try {
            AdResult adResult = AdResultDialog.newInstance();
            adResult.setCallback(listener);
            adResult.setCount(durationMillis);
            adResult.show(getSupportFragmentManager(), AdResultDialog.class.getSimpleName());
        } catch (Throwable th) {
            listener.onResult(null);
        }
    }

    /**
     * Restricts the show to the MAD ad type.
     */
    public void showMadAd(AdAction adAction) {
        showAdOfTypes(adAction, Collections.singletonList(AdEvent.MAD));
    }

    public void showAdOfTypes(AdAction adAction, List<AdEvent> allowedTypes) {
        if (this.adDisplay != null) {
            this.adDisplay.showTypedAd(this, adAction, allowedTypes);
        } else if (adAction != null) {
            notifyFailure(adAction, "AdDisplay is null");
        }
    }

    /**
     * False while no display exists, whatever the check type.
     */
    public boolean isAdReady(int adCheckType) {
        return this.adDisplay != null && this.adDisplay.isAdReady(adCheckType);
    }

    public boolean isAdReadyFor(int adCheckType, int minRequired) {
        return this.adDisplay != null && this.adDisplay.isAdReadyFor(adCheckType, minRequired);
    }

    public boolean isAdLoaded() {
        return this.adDisplay != null && this.adDisplay.isAdLoaded();
    }

    public boolean isAdShowing() {
        return this.adDisplay != null && this.adDisplay.isAdShowing();
    }

    /**
     * Calls onFailed and then onFinished, so listeners that clean up in onFinished run on failure
     * too. Exceptions are swallowed, so if onFailed throws, onFinished is skipped.
     */
    protected void notifyFailure(AdAction adAction, String reason) {
        if (adAction != null) {
            try {
                adAction.onFailed(AdEvent.NONE, reason);
                adAction.onFinished(AdEvent.NONE);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * adRequest must be non-null. A blocked request is reported as invalid to the request's
     * listener. The container is registered for lifecycle forwarding only when the options are not
     * self-managed. The null branch after ensureAdDisplay is reached only if a subclass's
     * ensureAdDisplay leaves the field null.
     */
    public void loadBannerAd(ViewGroup adContainer, AdRequest adRequest) {
        Checks.notNull(adRequest, "adRequest must not be null");
        if (RequestGuard.isBlocked(this)) {
            reportInvalidRequest(adContainer, adRequest);
            return;
        }
        if (!NativeAdOptions.isSelfManaged(adRequest.getOptions())) {
            registerGroup(adContainer);
        }
        ensureAdDisplay();
        if (this.adDisplay != null) {
            this.adDisplay.loadBannerAd(adContainer, adRequest);
        } else {
            reportNullDisplay(adContainer, adRequest);
        }
    }

    /**
     * Uses a request with null options and a null listener.
     */
    public void showBanner(FrameAdLayout adLayout) {
        showBannerAdWithCallbacks(adLayout, null, null);
    }

    /**
     * In mad mode the shimmer is stopped and nothing is loaded. Otherwise the same request drives
     * both loads: a template banner into the template view, then the real banner into the monetize
     * view, which also registers that view.
     */
    public void showBannerAd(FrameAdLayout adLayout, AdRequest adRequest) {
        if (isMadEnabled()) {
            adLayout.stopShimmer();
        } else {
            if (isFallbackNeeded()) {
                adLayout.stopShimmer();
            } else {
                adLayout.setDefaultShimmerTimeout();
            }
            loadTemplateAd(AdFormat.BANNER, adLayout.getTemplateView(), adRequest);
            loadBannerAd(adLayout.getMonetizeView(), adRequest);
        }
    }

    public void showBannerAdWithCallbacks(FrameAdLayout adLayout, AdOptions adOptions, AdLoadListener adLoadCallback) {
        // The options and the listener may be null; they are placed into the request as given.
        showBannerAd(adLayout, new AdRequest.Builder().setOptions(adOptions).setListener(adLoadCallback).build());
    }

    /**
     * Same checks and registration as loadBannerAd, but it asks the display for a native ad.
     */
    public void loadNativeAd(ViewGroup adContainer, AdRequest adRequest) {
        Checks.notNull(adRequest, "adRequest must not be null");
        if (RequestGuard.isBlocked(this)) {
            reportInvalidRequest(adContainer, adRequest);
            return;
        }
        if (!NativeAdOptions.isSelfManaged(adRequest.getOptions())) {
            registerGroup(adContainer);
        }
        ensureAdDisplay();
        if (this.adDisplay != null) {
            this.adDisplay.loadNativeAd(adContainer, adRequest);
        } else {
            reportNullDisplay(adContainer, adRequest);
        }
    }

    public void showNativeAd(FrameAdLayout adLayout) {
        showNativeAdWithCallbacks(adLayout, null, null);
    }

    /**
     * Native version of showBannerAd; the template load uses the large native format.
     */
    public void showNativeAdLayout(FrameAdLayout adLayout, AdRequest adRequest) {
        if (isMadEnabled()) {
            adLayout.stopShimmer();
        } else {
            if (isFallbackNeeded()) {
                adLayout.stopShimmer();
            } else {
                adLayout.setDefaultShimmerTimeout();
            }
            loadTemplateAd(AdFormat.NATIVE_LARGE, adLayout.getTemplateView(), adRequest);
            loadNativeAd(adLayout.getMonetizeView(), adRequest);
        }
    }

    public void showNativeAdWithCallbacks(FrameAdLayout adLayout, AdOptions adOptions, AdLoadListener adLoadCallback) {
        showNativeAdLayout(adLayout, new AdRequest.Builder().setOptions(adOptions).setListener(adLoadCallback).build());
    }

    /**
     * forceShow is the readiness for adCheckType, read once at call time. The activity finishes
     * when the ad flow finishes, and also on failure with no display, because notifyFailure calls
     * onFinished.
     */
    public void showAdThenFinish(int adCheckType) {
        showAd(new AdAction() {
            @Override
            public void onFinished(AdEvent event) {
                AdActivity.this.finish();
            }

            @Override
            public void onShown(AdEvent event) {
                AdActivity.this.trackAdShown(event);
            }
        }, isAdReady(adCheckType));
    }

    public void showFanInterstitial(int count) {
        showFanInterstitialLegacy(count);
    }

    @Deprecated
    public void showFanInterstitialLegacy(int count) {
        // FinishAdListener finishes this activity when the ad flow ends, and its shown event is
        // tracked through BaseAdListener.
        showFanAd(new FinishAdListener(this), count);
    }

    /**
     * Limited to the FAN type and passes count to the display. With no display, notifyFailure
     * handles a null listener by doing nothing.
     */
    public void showFanAd(AdAction adListener, int count) {
        if (this.adDisplay != null) {
            this.adDisplay.showCountedAd(this, adListener, count, Collections.singletonList(AdEvent.FAN));
        } else {
            notifyFailure(adListener, "AdDisplay is null");
        }
    }

    /**
     * Runs only when template ads are enabled and a type is given. BANNER and NATIVE_LARGE have
     * their own loaders, and every other format uses the generic native loader. The options come
     * from the request, or are null when there is no request.
     */
    protected void loadTemplateAd(AdFormat type, ViewGroup adContainer, AdRequest adRequest) {
        if (AppConstants.templateAdsEnabled && type != null) {
            AdOptions adOptions = adRequest != null ? adRequest.getOptions() : null;
            switch (type) {
                case NATIVE_LARGE:
                    TemplateAdLoader.loadNativeLarge(this, adContainer, true, adOptions, null);
                    return;
                case BANNER:
                    TemplateAdLoader.loadBanner(this, adContainer, true, adOptions, null);
                    return;
                default:
                    TemplateAdLoader.loadNative(this, adContainer, true, adOptions, null);
                    return;
            }
        }
    }

    /**
     * Unlike preloadInterstitial, it always calls the display and passes isPreloadEnabled as a
     * flag, so the listener is handed over even when preloading is off.
     */
    public void requestAdWithListener(PreloadListener listener) {
        ensureAdDisplay();
        if (this.adDisplay != null) {
            this.adDisplay.preloadInterstitial(this, isPreloadEnabled(), listener);
        }
    }

    /**
     * Writes only when the value differs, and swallows errors from setVisibility.
     */
    protected void setVisibilityIfChanged(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            try {
                view.setVisibility(visibility);
            } catch (Throwable th) {
            }
        }
    }
}
