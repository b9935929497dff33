package com.zenratro.noisemeter.soundmeter.ads;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ActivityStates;
import unnamed.AdCallbacks;
import unnamed.AdErrorListener;
import unnamed.AdManager;
import unnamed.AdOptionChecks;
import unnamed.AdOptions;
import unnamed.AdRequestGuard;
import unnamed.AdRequestTask;
import unnamed.AdShowTask;
import unnamed.AdViewLifecycle;
import unnamed.AdViewReleaser;
import unnamed.InterstitialCallback;
import unnamed.MediaAdViews;
import unnamed.SimpleInterstitialCallback;

/**
 * A base activity that handles ad rotation and display.
 */
public class AdActivity extends InternalAdActivity {
    /**
     * Shared by every instance of this class and its subclasses. It counts consecutive negative
     * draws in shouldShowAdWithChance, and only a real hit resets it.
     */
    private static int adCounter = 0;

    protected AdManager adManager;
    /**
     * Keys are the class simple name plus the container's hashCode, so tracking the same container
     * twice overwrites its entry instead of adding one. The concurrent map lets entries be added
     * while handleLifecycleEvent iterates.
     */
    private final Map<String, ViewGroup> viewGroups = new ConcurrentHashMap<String, ViewGroup>();
    private final Handler handler = new Handler();
    /**
     * Error listener that empties the failed container. It only does so while the activity is
     * still active, and any exception from removeAllViews is swallowed.
     */
    protected final AdErrorListener cleanupCallback = new AdErrorListener() {
        @Override
        public void onError(final AdNetwork network, final ViewGroup view,
                                  final String errmsg) {
            if (view != null && ActivityStates.isActive(AdActivity.this)) {
                try {
                    view.removeAllViews();
                } catch (final Throwable ignored) {
                }
            }
        }

    };
    private final Random random = new Random();

    /**
     * 初始化广告管理类，以及各个广告网络的SDK
     */
    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so ad views resume only once the activity itself has resumed.
        handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onDestroy() {
        // Tracked ad views are torn down before super.onDestroy, while the activity is still
        // alive.
        handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * Applies the event to every tracked container and ignores events other than resume, pause and
     * destroy. A null event does nothing, and any Throwable silently stops the remaining
     * containers.
     */
    private void handleLifecycleEvent(final Lifecycle.Event event) {
        if (event != null)
            try {
                for (final String key : viewGroups.keySet()) {
                    final ViewGroup vg = viewGroups.get(key);
                    if (vg == null)
                        continue;
                    if (event == Lifecycle.Event.ON_RESUME) {
                        AdViewLifecycle.resume(vg);
                    } else if (event == Lifecycle.Event.ON_PAUSE) {
                        AdViewLifecycle.pause(vg);
                        MediaAdViews.pause(vg);
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        // Destroy order is lifecycle destroy, then release, then media destroy.
                        AdViewLifecycle.destroy(vg);
                        AdViewReleaser.release(vg);
                        MediaAdViews.destroy(vg);
                    }
                }
            } catch (final Throwable ignored) {
            }
    }

    /**
     * 广告展示的逻辑
     */
    protected void initAds() {
        // adManager must exist before init; subclasses that override this method must also call
        // ensureAdManager first.
        ensureAdManager();

        adManager.init(this, null);// 初始化第三方广告

        adManager.addHouseAds(this, null);
    }

    /**
     * 初始化广告管理类
     */
    protected void ensureAdManager() {
        // Created lazily, and every entry point that uses adManager calls this first, because
        // initAds can be overridden.
        if (adManager == null)
            adManager = AdManager.get(this);
    }

    /**
     * @return 内部创建的handler实例
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 延迟执行一段代码
     *
     * @param task  代码块
     * @param delay 延迟的时间
     */
    public void runDelayed(final Runnable task, final long delay) {
        // A zero or negative delay goes through runOnUiThread, which runs at once when already on
        // the UI thread. A positive delay is posted to the handler created when this activity was
        // constructed.
        if (delay <= 0)
            runOnUi(task);
        else
            getHandler().postDelayed(task, delay);
    }

    /**
     * 在 UI 线程中执行代码
     *
     * @param task 代码块
     */
    public void runOnUi(final Runnable task) {
        runOnUiThread(task);
    }

    /**
     * 添加自己的类型继承自 ViewGroup 的实例
     *
     * @param vg vg
     */
    public void trackViewGroup(final ViewGroup vg) {
        // A null container is ignored.
        if (vg == null)
            return;
        try {
            // The key is the tag plus the hash, e.g. "SplashAdActivity:" + 12345678 gives
            // "SplashAdActivity:12345678".
            final String k = buildTag() + vg.hashCode();
            viewGroups.put(k, vg);
        } catch (final Throwable ignored) {
        }
    }

    /**
     * 构建一个TAG → 当前 Activity 的简单名称和冒号 →"AdActivity："
     *
     * @return 当前 Activity 的简单名称和冒号
     */
    private String buildTag() {
        try {
            return getClass().getSimpleName() + ":";
        } catch (final Throwable t) {
            // Keeps the key shape "<prefix>:<hash>" if getSimpleName throws.
            return "clz_tag:";
        }
    }


    /**
     * Shows an ad
     *
     * @param container The container in which to show the ad
     */
    public void showAd(final ViewGroup container) {
        requestAdWithOptions(container, null);
    }

    /**
     * Shows an ad
     *
     * @param container The container in which to show the ad
     * @param options   The options for displaying the ad
     */
    public void requestAdWithOptions(final ViewGroup container,
                                     final AdOptions options) {
        requestAd(container, options, null);
    }

    /**
     * Shows an ad
     *
     * @param container The container in which to show the ad
     * @param options   The options for displaying the ad
     * @param callback  The listener for errors
     */
    public void requestAd(final ViewGroup container, final AdOptions options,
                          final AdErrorListener callback) {
        // A blocked request never creates a task. A non-null callback gets the error with
        // AdNetwork.NONE.
        if (AdRequestGuard.isBlocked(this)) {
            reportInvalidRequest(container, callback);
            return;
        }
        // Options can opt out of tracking; the container then gets no resume, pause or destroy
        // calls from this activity.
        if (!AdOptionChecks.skipsTracking(options))
            trackViewGroup(container);
        final AdRequestTask manager = new AdRequestTask(this, handler, container);
        manager.execute(options, callback);
    }

    /**
     * Shows an ad
     *
     * @param container The container in which to show the ad
     */
    public void showAdWithDefaults(final ViewGroup container) {
        showAdWithOptions(container, null);
    }

    /**
     * Shows an ad
     *
     * @param container The container in which to show the ad
     * @param options   The options for displaying the ad
     */
    public void showAdWithOptions(final ViewGroup container,
                                  final AdOptions options) {
        showAdWithCallback(container, options, null);
    }

    /**
     * Shows an ad
     *
     * @param container The container in which to show the ad
     * @param options   The options for displaying the ad
     * @param callback  The listener for errors
     */
    public void showAdWithCallback(final ViewGroup container, final AdOptions options,
                                   final AdErrorListener callback) {
        if (AdRequestGuard.isBlocked(this)) {
            reportInvalidRequest(container, callback);
            return;
        }
        if (!AdOptionChecks.skipsTracking(options))
            trackViewGroup(container);
        final AdShowTask manager = new AdShowTask(this, handler, container);
        manager.execute(options, callback);
    }

    /**
     * 报告无效请求错误
     *
     * @param container The container of the request
     * @param callback  The failure callback to execute
     */
    private void reportInvalidRequest(final ViewGroup container,
                                      final AdErrorListener callback) {
        notifyFailure(container, "AdActivity => Invalid ad request.", callback);
    }

    /**
     * Notifies callback of failure
     *
     * @param container   The container that failed
     * @param description The description of the failure
     * @param callback    The failure callback to execute
     */
    private void notifyFailure(final ViewGroup container,
                               final String description, final AdErrorListener callback) {
        // With a null callback the failure is dropped silently.
        if (callback != null)
            AdCallbacks.dispatchError(AdNetwork.NONE, container, description, callback);
    }

    /**
     * 广告显示出时的一个概率，控制广告的显示频率
     * Gets whether the interstitial should be shown.
     *
     * @return true if the interstitial should be shown, false otherwise
     */
    public boolean shouldShowInterstitial() {
        return shouldShowAdWithChance(AdConfig.interstitialChance,
                AdConfig.interstitialDivisor);
    }

    /**
     * 决定是否展示下一个广告
     *
     * @param chance 进行随机数的最大范围（<= 0 时使用 200）
     * @param mod    进行对比的除数（<= 0 时使用 4）
     * @return 如果余数为 0 则为 true；连续第 5 次为 false 时也返回 true
     */
    public boolean shouldShowAdWithChance(
            final int chance, final int mod) {
        // Non-positive arguments fall back to range 200 and divisor 4.
        final int range = chance <= 0 ? 200 : chance;
        final int divisor = mod <= 0 ? 4 : mod;
        // With 200 and 4, nextInt yields 0..199, and 50 of those are multiples of 4, so the chance
        // is 25%.
        boolean show = random.nextInt(range) % divisor == 0;
        if (!show) {
            // Every fifth consecutive miss (counter 5, 10, 15, ...) is forced to true. The counter
            // is not reset on a forced show, only on a real hit.
            if (++adCounter % 5 == 0)
                show = true;
        } else {
            adCounter = 0;
        }
        return show;
    }

    /**
     * Gets whether an ad is loaded
     *
     * @param adnetList The list of ad networks to check
     * @return true if any ad is loaded, false otherwise
     */
    public boolean isAdLoaded(final List<AdNetwork> adnetList) {
        // Returns false if adManager has not been created yet; it does not create one.
        return adManager != null && adManager.isLoaded(adnetList);
    }

    /**
     * 退出并显示广告
     * Shows an interstitial then finishes
     *
     * @param delay The timeout for the interstitial
     */
    public void showInterstitialThenFinish(final int delay) {
        showInterstitialWithTimeout(new InterstitialCallback() {
            @Override
            public void onDone(final AdNetwork adNet) {
                // Finishes the activity only in onDone, after the interstitial manager reports
                // completion.
                AdActivity.this.finish();
            }
        }, delay);
    }

    /**
     * Shows an interstitial then executes a callback
     *
     * @param callback The callback to execute
     * @param timeout  The timeout for the interstitial
     */
    public void showInterstitialWithTimeout(
            final InterstitialCallback callback, final int timeout) {
        ensureAdManager();
        adManager.showInterstitialWithTimeout(this, callback, timeout);
    }

    /**
     * Shows a FAN-only interstitial.
     *
     * @param callback
     */
    public void showAdWithFan(final SimpleInterstitialCallback callback) {
        // Restricted to the FAN network only.
        showInterstitialFrom(callback, Collections.singletonList(AdNetwork.FAN));
    }

    /**
     * Shows an interstitial.
     */
    public void showInterstitial(final InterstitialCallback callback) {
        // Also restricted to FAN, so it behaves like showAdWithFan.
        showInterstitialFrom(callback, Collections.singletonList(AdNetwork.FAN));
    }

    /**
     * Shows an interstitial.
     *
     * @param adnets The ad networks to use
     */
    public void showInterstitialFrom(final InterstitialCallback callback,
                                     final List<AdNetwork> adnets) {
        ensureAdManager();
        adManager.showInterstitialFrom(this, callback, adnets);
    }

    /**
     * Shows an interstitial if it is eligible
     */
    public void showInterstitialIfEligible(final InterstitialCallback callback) {
        ensureAdManager();
        // The draw runs on every call, so adCounter advances even when the manager ends up showing
        // nothing.
        adManager.showInterstitialIfAllowed(this, callback, shouldShowInterstitial());
    }
}
