/*
 * Reads the screen's consent, rating and premium settings, and finds the ad-loading overlay by a
 * fragment tag equal to AdResultDialog's simple class name. isOverlayShowing and closeOverlay
 * therefore see only a dialog added under exactly that tag.
 */
package androidx.appcompat.app;

import androidx.fragment.app.DialogFragment;

import unnamed.AdResultDialog;
import unnamed.SettingsStore;

/**
 * Consent, purchase and overlay state for the screens. The overlay is the ad-loading dialog that
 * showAdDialog adds.
 */
public class ScreenStateActivity extends GdprActivity {
    private DialogFragment findOverlay() {
        return (DialogFragment) getSupportFragmentManager().findFragmentByTag(AdResultDialog.class.getSimpleName());
    }

    /**
     * Applies the stored consent to the ads.
     */
    protected void initComponents() {
        setNonPersonalizedAdsFlag(isNonPersonalizedAds());
    }

    /**
     * This version has no purchase flow, so the user never has premium.
     */
    protected boolean isPremium() {
        return false;
    }

    protected boolean isOverlayShowing() {
        return findOverlay() != null;
    }

    protected void closeOverlay() {
        // Does nothing when no overlay is attached, so it may be called any number of times.
        DialogFragment overlay = findOverlay();
        if (overlay != null) {
            overlay.dismiss();
        }
    }

    protected boolean isRatingRequested() {
        // False until true is stored under RATING_REQUESTED in the settings file.
        return SettingsStore.getBoolean(this, "RATING_REQUESTED", false);
    }
}
