/*
 * Launches ACTION_VIEW intents for store pages and links. The private view helper turns a missing
 * handler into false instead of a crash, which lets openStorePage fall back from the market scheme
 * to the web store page. openMoreApps and openUrl ignore that result, so a link no app can open
 * does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens store pages and links, and builds the share text. */
public final class IntentHelper {
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";

    private IntentHelper() {
    }

    /** The store app's page of the package, else the web store page. */
    public static void openStorePage(Activity activity, String packageName) {
        if (!view(activity, "market://details?id=" + packageName)) {
            view(activity, STORE_WEB + packageName);
        }
    }

    public static void openMoreApps(Activity activity, String link) {
        view(activity, link);
    }

    public static void openUrl(Activity activity, String url) {
        view(activity, url);
    }

    public static String getShareText(String packageName) {
        // The share text always points at the web store page of the given package.
        return "Try this noise meter app: " + STORE_WEB + packageName;
    }

    /** Returns false when no activity handles the link. */
    private static boolean view(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
