/*
 * Handles ad consent: it reads whether Google's consent SDK reports non-personalized status, and
 * stores the non-personalized flag in the global AppConstants. setNonPersonalizedAdsFlag writes
 * the flag without calling the onConsentChanged hook; saveConsent calls the hook only when asked.
 */
package androidx.appcompat.app;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import unnamed.AppConstants;

public class GdprActivity extends InAppUpdateActivity {
    private void saveConsent(boolean nonPersonalized, boolean doUpdate) {
        AppConstants.nonPersonalizedAds = nonPersonalized;
        if (doUpdate) {
            onConsentChanged(nonPersonalized);
        }
    }

    /**
     * Returns false when the consent lookup throws, so errors count as personalized.
     */
    protected boolean isNonPersonalizedAds() {
        try {
            return ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED;
        } catch (Throwable th) {
            return false;
        }
    }

    protected void setNonPersonalizedAdsFlag(boolean nonPersonalized) {
        saveConsent(nonPersonalized, false);
    }

    /**
     * Empty hook that subclasses can override; saveConsent calls it only when doUpdate is true.
     */
    protected void onConsentChanged(boolean nonPersonalized) {
    }
}
