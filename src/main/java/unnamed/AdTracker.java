/*
 * Every entry is the screen's simple class name, a colon and the event. The open-ad methods take
 * the screen explicitly and ignore the context, so they can log for a screen other than the
 * caller.
 */
package unnamed;

import android.content.Context;

/**
 * Writes ad events to the log, with the screen they happened on.
 */
public class AdTracker {
    private static void log(Class<?> screen, String event) {
        AdLog.log(screen.getSimpleName() + ": " + event);
    }

    public static void logExit(Context context) {
        log(context.getClass(), "exit");
    }

    public static void logShown(Context context) {
        log(context.getClass(), "ad shown");
    }

    public static void logShownFor(Context context, String label) {
        log(context.getClass(), "ad shown: " + label);
    }

    public static void logOpenAdShown(Context context, Class<?> screen) {
        log(screen, "open ad shown");
    }

    public static void logOpenAdFailed(Context context, Class<?> screen, String message) {
        log(screen, "open ad failed: " + message);
    }
}
