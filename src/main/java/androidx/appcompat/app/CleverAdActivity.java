/*
 * Overrides preloadInterstitial to create a new DefaultAdDisplay on every call, replacing any
 * existing display, instead of creating one only when it is missing.
 */
package androidx.appcompat.app;

import unnamed.AdLog;
import unnamed.DefaultAdDisplay;

public class CleverAdActivity extends ScreenStateActivity {
    @Override
    protected void preloadInterstitial() {
        this.adDisplay = new DefaultAdDisplay(this);
        if (isPreloadEnabled()) {
            this.adDisplay.preloadInterstitial(this, true, null);
        } else {
            AdLog.log("CleverAdActivity: isPreloadInterstitial=false");
        }
    }
}
