/*
 * Asks the shared app-open ad manager whether it has an ad, shows it if so, and goes on through
 * onSplashFinished either way; subclasses override that hook to move on.
 */
package androidx.appcompat.app;

import unnamed.AdAction;
import unnamed.AdEvent;
import unnamed.AppOpenAdManager;

/**
 * A splash screen that shows the app-open ad, when one is loaded, before it goes on.
 */
public class SplashOpenAdActivity extends CleverAdActivity {
    protected void showSplash() {
        AppOpenAdManager manager = AppOpenAdManager.getInstance();
        if (manager.isAdAvailable()) {
            // onSplashFinished runs from the ad's onFinished callback, so the next step waits
            // until the ad is over.
            manager.show(this, new AdAction() {
                @Override
                public void onFinished(AdEvent event) {
                    SplashOpenAdActivity.this.onSplashFinished();
                }
            });
        } else {
            onSplashFinished();
        }
    }

    /**
     * Called once the splash is done, with or without an ad.
     */
    protected void onSplashFinished() {
    }
}
