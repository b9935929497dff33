/*
 * Callers make anonymous subclasses that override only what they need; SplashOpenAdActivity
 * overrides onFinished alone.
 */
package unnamed;

/**
 * Callbacks of one ad show. Every callback does nothing unless overridden.
 */
public abstract class AdAction {
    public void onShown(AdEvent event) {
    }

    public void onFailed(AdEvent event, String message) {
    }

    /**
     * Called last, whether the ad was shown or not.
     */
    public void onFinished(AdEvent event) {
    }
}
