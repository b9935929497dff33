/*
 * Used by AdDisplay.preloadInterstitial; no callback marks a successful preload.
 */
package unnamed;

/**
 * Told when an interstitial preload fails.
 */
public interface PreloadListener {
    void onPreloadFailed(String message);
}
