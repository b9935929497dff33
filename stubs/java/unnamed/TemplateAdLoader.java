package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad network's template ads, which are not part of the project: every load
 * reports its failure to the listener.
 */
public class TemplateAdLoader {
    private static void load(ViewGroup container, AdLoadListener listener) {
        AdLoadNotifier.notifyFailure(AdEvent.NONE, container, "No template ads in this build", listener);
    }

    public static void loadBanner(Activity activity, ViewGroup container, boolean autoShow, AdOptions options, AdLoadListener listener) {
        load(container, listener);
    }

    public static void loadNative(Activity activity, ViewGroup container, boolean autoShow, AdOptions options, AdLoadListener listener) {
        load(container, listener);
    }

    public static void loadNativeLarge(Activity activity, ViewGroup container, boolean autoShow, AdOptions options, AdLoadListener listener) {
        load(container, listener);
    }
}
