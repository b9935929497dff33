package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad network's app-open ads, which are not part of the project: none is ever
 * available: a load logs its failure, and a show fails and finishes.
 */
public class AppOpenAdManager {
    private static final AppOpenAdManager INSTANCE = new AppOpenAdManager();

    public static AppOpenAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdAvailable() {
        return false;
    }

    public void load(Context context) {
        AdLog.log("AppOpenAdManager: no app-open ad to load");
    }

    public void show(Activity activity, AdAction action) {
        DefaultAdDisplay.fail(action, "No app-open ads in this build");
    }
}
