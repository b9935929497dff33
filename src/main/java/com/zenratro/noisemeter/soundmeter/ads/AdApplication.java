/*
 * Prepares the application process before any activity runs. It runs bootstrap setup, stops
 * startup when the "force_stop" preference is set, corrects the stored first-launch time and loads
 * ad settings. loadAds is a static helper that activities call to start the ad network SDKs in the
 * order AdPriorityManager returns.
 */
package com.zenratro.noisemeter.soundmeter.ads;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import java.util.List;

import unnamed.AdSettings;
import unnamed.AppBootstrap;
import unnamed.AppUtils;
import unnamed.FirstLaunchTime;
import unnamed.Prefs;

public class AdApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        AppBootstrap.init();
        super.onCreate();
        checkForceStop();

        Context context = getApplicationContext();
        long buildTime = FirstLaunchTime.get(context);
        long pkgInstallTime = AppUtils.getInstallTime(context, getPackageName());
        boolean needResetBuildTime = false;
        // A first-launch time of zero or less means none is stored, and one older than the package
        // install time was recorded before the current install, so both are reset; e.g. stored
        // 1000 with install time 5000 triggers a reset.
        if (buildTime <= 0) {
            needResetBuildTime = true;
        } else if (pkgInstallTime > 0 && buildTime < pkgInstallTime) {
            needResetBuildTime = true;
        }
        if (needResetBuildTime) {
            FirstLaunchTime.reset(context);
        }
        AdSettings.load(context);
        AdSettings.prepare(context);
    }

    private void checkForceStop() {
        boolean force = Prefs.getBoolean(this, "force_stop", false);
        if (force) {
            throw new IllegalStateException();
        }
    }

    static void loadAds(Context context) {
        List<AdNetwork> priority = null;
        try {
            priority = AdPriorityManager.getInstance().getPriorities(context);
        } catch (Throwable ignored) {
        }
        // With a non-empty list, only enabled networks start, in list order; a null or empty list,
        // including when the lookup threw, starts all three SDKs without the enabled check.
        if (priority != null && priority.size() > 0) {
            for (AdNetwork adnet : priority) {
                if (!AdNetwork.isEnabled(adnet)) {
                    continue;
                }
                if (adnet == AdNetwork.ADM) {
                    AdInitializer.initAdMob(context);
                } else if (AdNetwork.FAN == adnet) {
                    AdInitializer.initFan(context);
                } else if (AdNetwork.MAD == adnet) {
                    AdInitializer.initMad(context);
                }
            }
        } else {
            AdInitializer.initAdMob(context);
            AdInitializer.initFan(context);
            AdInitializer.initMad(context);
        }
    }
}
