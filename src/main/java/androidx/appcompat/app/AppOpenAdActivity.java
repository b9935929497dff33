/*
 * Shows an app-open ad when the activity resumes after a pause that lasted at least
 * AppConstants.resumeDelay. The check is skipped when the pause came from this activity starting
 * another one, or when a finish, activity result or permission result set the static exit flag.
 * Start overrides record startedActivity, onPause records the time, and onResume runs
 * checkAndShowOpenAd, which resets the pause state afterwards so each pause is used once. When no
 * ad is available, the check asks the shared AppOpenAdManager to load one.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdAction;
import unnamed.AdEvent;
import unnamed.AdTracker;
import unnamed.AppConstants;
import unnamed.AppOpenAdManager;
import unnamed.ThreadUtils;

public abstract class AppOpenAdActivity extends CleverAdActivity {
    /**
     * Static, so it is shared by all instances: a finish in one activity suppresses the ad check
     * on the next resume of any instance, and that check clears the flag.
     */
    private static final AtomicBoolean exitFlag = new AtomicBoolean();
    private static final AppOpenAdManager appOpenManager = AppOpenAdManager.getInstance();
    /**
     * onFinished clears adPending so a later resume can show again. onShown is routed to
     * onAdShown.
     */
    private final AdAction adListener = new AdAction() {
        @Override
        public void onFinished(AdEvent event) {
            AppOpenAdActivity.this.adPending = false;
        }

        @Override
        public void onFailed(AdEvent event, String message) {
            AppOpenAdActivity.this.onAdFailedToShow(event, message);
        }

        @Override
        public void onShown(AdEvent event) {
            AppOpenAdActivity.this.onAdShown(event);
        }
    };
    /**
     * Set when a show is scheduled. It is cleared by onFinished or when no ad is available, and it
     * blocks a second show in the meantime.
     */
    private boolean adPending;
    /**
     * Time of the last pause not caused by starting an activity. A value of 0 means no such pause
     * and blocks showing.
     */
    private long pausedTime;
    private boolean skipNextStart;
    private boolean startedActivity;
    private boolean wasPaused;

    /**
     * When false, the check neither shows nor loads, but it still resets the pause state.
     */
    protected abstract boolean isAdEnabled();

    private boolean isExitFlagSet() {
        return exitFlag.get();
    }

    private void showOpenAd() {
        appOpenManager.show(this, this.adListener);
    }

    private void preloadOpenAd() {
        appOpenManager.load(this);
    }

    /**
     * Example with resumeDelay 30000: a pause at time t with no activity started, followed by a
     * resume at t + 45000 while an ad is available and none is pending, shows the ad. A resume at
     * t + 10000 shows nothing, and because the state is reset, later resumes need a new pause.
     */
    private void checkAndShowOpenAd() {
        if (isAdEnabled()) {
            if (isExitFlagSet()) {
                setExitFlag(false);
            } else if (appOpenManager.isAdAvailable()) {
                long pauseDelay = AppConstants.resumeDelay;
                boolean intervalPassed = this.pausedTime > 0 && System.currentTimeMillis() - this.pausedTime >= pauseDelay;
                // The show needs all four conditions: the delay has passed, no ad is pending, a
                // pause happened, and that pause was not caused by a start call.
                if (intervalPassed && !this.adPending && this.wasPaused && !this.startedActivity) {
                    this.adPending = true;
                    Runnable showRunnable = () -> showOpenAd();
                    // On the main thread the show runs right away; from any other thread it is
                    // posted with runOnMainThread. The load below is dispatched the same way.
                    if (ThreadUtils.isMainThread()) {
                        showRunnable.run();
                    } else {
                        runOnMainThread(showRunnable);
                    }
                }
            } else {
                this.adPending = false;
                // Loads only when open ads are enabled in AppConstants.
                if (AppConstants.openAdEnabled) {
                    Runnable preloadRunnable = () -> preloadOpenAd();
                    if (ThreadUtils.isMainThread()) {
                        preloadRunnable.run();
                    } else {
                        runOnMainThread(preloadRunnable);
                    }
                }
            }
        }
        // Runs on every path, so each resume consumes the recorded pause.
        this.wasPaused = false;
        this.startedActivity = false;
        this.pausedTime = 0;
    }

    private void setExitFlag(boolean value) {
        exitFlag.set(value);
    }

    /**
     * Each finish variant below sets the shared exit flag before finishing, so the next resume
     * check shows nothing.
     */
    @Override
    public void finish() {
        setExitFlag(true);
        super.finish();
    }

    @Override
    public void finishActivity(int requestCode) {
        setExitFlag(true);
        super.finishActivity(requestCode);
    }

    @Override
    @Deprecated
    public void finishActivityFromChild(Activity child, int requestCode) {
        setExitFlag(true);
        super.finishActivityFromChild(child, requestCode);
    }

    @Override
    public void finishAffinity() {
        setExitFlag(true);
        super.finishAffinity();
    }

    @Override
    public void finishAfterTransition() {
        setExitFlag(true);
        super.finishAfterTransition();
    }

    @Override
    public void finishAndRemoveTask() {
        setExitFlag(true);
        super.finishAndRemoveTask();
    }

    @Override
    @Deprecated
    public void finishFromChild(Activity child) {
        setExitFlag(true);
        super.finishFromChild(child);
    }

    /**
     * Applies to the next start call, with the start calls that it makes in turn, until the pause
     * that it brings.
     */
    public void skipNextStartCheck() {
        this.skipNextStart = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from another activity with a result skips the ad on the resume that follows.
        setExitFlag(true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wasPaused = false;
        this.startedActivity = false;
        this.adPending = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.wasPaused = true;
        // A pause caused by starting an activity leaves pausedTime at its reset value of 0, so the
        // following resume shows nothing.
        if (!this.startedActivity) {
            this.pausedTime = System.currentTimeMillis();
        }
        // Ends the effect of skipNextStartCheck at this pause.
        this.skipNextStart = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returning from a permission request skips the ad on the next resume.
        setExitFlag(true);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAndShowOpenAd();
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // Every start variant marks that the coming pause was caused by starting an activity,
        // unless skipNextStart is set.
        setStartedFlag(true);
        super.startActivities(intents, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        setStartedFlag(true);
        super.startActivities(intents);
    }

    @Override
    public void startActivity(Intent intent) {
        setStartedFlag(true);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        setStartedFlag(true);
        super.startActivity(intent, options);
    }

    @Override
    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode) {
        setStartedFlag(true);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        setStartedFlag(true);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    @Deprecated
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        setStartedFlag(true);
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        setStartedFlag(true);
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        setStartedFlag(true);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        setStartedFlag(true);
        return super.startNextMatchingActivity(intent, options);
    }

    /**
     * Logs a failed open ad with the runtime class only while isAdAllowed is true.
     */
    protected void onAdFailedToShow(AdEvent adEvent, String message) {
        if (isAdAllowed()) {
            AdTracker.logOpenAdFailed(this, getClass(), message);
        }
    }

    /**
     * Logs a shown open ad with the runtime class only while isAdAllowed is true.
     */
    protected void onAdShown(AdEvent adEvent) {
        if (isAdAllowed()) {
            AdTracker.logOpenAdShown(this, getClass());
        }
    }

    /**
     * skipNextStart makes a start call, and the start calls nested in it, count as not starting an
     * activity. The next pause resets it.
     */
    protected void setStartedFlag(boolean value) {
        if (this.skipNextStart) {
            this.startedActivity = false;
        } else {
            this.startedActivity = value;
        }
    }
}
