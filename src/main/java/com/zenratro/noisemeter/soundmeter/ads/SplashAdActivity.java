/*
 * Launch activity that limits ad SDK setup to FAN, decides from a bundled resource time and the
 * first-launch time whether ads are enabled, and installs default network priorities. checkAdSetup
 * runs after AdActivity.onCreate has already called initAds. It throws IllegalStateException when
 * the manifest lacks a Mobile Ads application id while that SDK is on the classpath. Priority
 * lists pass through filterNewPriorities, which drops networks already in getSavedPriority, before
 * reaching AdPriorityManager. applyRemoteConfig reapplies the defaults when the fetched config
 * lacks a native or an interstitial priority.
 */
package com.zenratro.noisemeter.soundmeter.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenratro.noisemeter.soundmeter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AdSettings;
import unnamed.DebugLog;
import unnamed.FirstLaunchTime;
import unnamed.RemoteConfig;
import unnamed.ResourceValues;
import unnamed.Texts;

public class SplashAdActivity extends AdActivity {

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        checkAdSetup();
        AdSettings.prepare(this);
    }

    static boolean adDebugMode = false;
    @Override
    protected final void initAds() {
        ensureAdManager();
        adManager.init(this, Collections
                .singletonList(AdNetwork.FAN));

        adManager.addHouseAds(this, null);
    }

    private boolean defaultAdDebugMode;

    protected void checkAdSetup() {
        // Unlike InternalAdActivity.applyRemoteConfig, this assigns adsEnabled unconditionally, so
        // it can also switch ads off; the same 20-minute rule applies, with AP_AD_TIME from
        // resources in place of ADS_TIME.
        long remoteAdTime = ResourceValues.getLong(this, R.string.AP_AD_TIME, 0);
        long curAdTime = System.currentTimeMillis();
        long adTimeMills = FirstLaunchTime.get(this);
        long diff = 20 * 60 * 1000;
        AdConfig.adsEnabled = (remoteAdTime > 0 && curAdTime >= remoteAdTime) || (adTimeMills > 0 && (curAdTime - adTimeMills) >= diff);
        if (AdConfig.adsEnabled) {
            if (!defaultAdDebugMode) {
                applyDefaultPriority();
            }
        }

        if (defaultAdDebugMode) {
            throw new IllegalStateException("You must be remove method applyDefaultAdDebugMode() before release");
        }

        boolean goon = false;
        String admKey = null;
        try {
            // goon becomes true only when the manifest meta-data bundle exists; a failed lookup
            // leaves it false, so the check below cannot throw.
            ApplicationInfo ai = getPackageManager().getApplicationInfo("com.zenratro.noisemeter.soundmeter", PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle metaData = ai.metaData;
                if (metaData != null) {
                    admKey = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
                    goon = true;
                }
            }
        } catch (Throwable ignored) {
        }
        // E.g. meta-data present without the application id and MobileAds loadable throws;
        // meta-data present while the SDK is absent passes.
        if (goon && Texts.isBlank(admKey) && isAdMobPresent()) {
            throw new IllegalStateException("The tag com.google.android.gms.ads.APPLICATION_ID " +
                    "not found in AndroidManifest. " +
                    "Please check the tag <meta-data android:name=\"com.google.android.gms.ads.APPLICATION_ID\" " +
                    "android:value=\"***\" /> before release it.");
        }
    }

    protected boolean isAdMobPresent() {
        Class<?> clazz = null;
        try {
            // Loading the class by name detects the SDK without a compile-time dependency; any
            // failure counts as absent.
            clazz = Class.forName("com.google.android.gms.ads.MobileAds");
        } catch (Throwable ignored) {
        }
        return clazz != null;
    }

    protected List<AdNetwork> getDefaultAdPriority() {
        return Arrays.asList(AdNetwork.ADM, AdNetwork.FAN);
    }

    protected List<AdNetwork> getFallbackPriority() {
        // Returns the same list as the primary priority; override it to give a separate fallback.
        return getDefaultAdPriority();
    }


    /**
     * Synchronized on the activity, so calls from checkAdSetup on the UI thread and from
     * applyRemoteConfig on the config worker thread do not interleave.
     */
    synchronized void applyDefaultPriority() {
        AdPriorityManager.getInstance().setDefaultPriorities(getApplicationContext(),
                filterNewPriorities(getDefaultAdPriority()), filterNewPriorities(getFallbackPriority()));
        if (DebugLog.isEnabled()) {
            DebugLog.log("TempoAdActivity, setDefaultCleverAdPriority(...):");
        }
    }


    private List<AdNetwork> filterNewPriorities(final List<AdNetwork> newPriorities) {
        final List<AdNetwork> oldPriorites = getSavedPriority();
        final List<AdNetwork> results;
        // Null or empty input yields null, and with no saved list the input is copied whole.
        // Otherwise only non-null networks missing from the saved list remain, e.g. new [ADM, FAN]
        // with saved [FAN] gives [ADM], and a network is kept if contains throws.
        if (newPriorities == null || newPriorities.isEmpty()) {
            results = null;
        } else {
            results = new ArrayList<AdNetwork>();
            if (oldPriorites == null || oldPriorites.isEmpty()) {
                results.addAll(newPriorities);
            } else
                for (AdNetwork adfNet : newPriorities) {
                    if (adfNet == null)
                        continue;
                    try {
                        if (!oldPriorites.contains(adfNet))
                            results.add(adfNet);
                    } catch (Throwable ignored) {
                        results.add(adfNet);
                    }
                }
        }
        return results;
    }


    @Override
    protected void applyRemoteConfig(RemoteConfig acf) {
        super.applyRemoteConfig(acf);

        // Only whether these strings are blank matters here; a non-blank one marks that priority
        // as set through AdPriorityManager.
        String nativePriority = acf.getString("NATIVE_AD_PRIORITY");
        String inter_priority = acf.getString("INTERS_AD_PRIORITY");
        boolean setNative = false;
        boolean setInters = false;
        boolean adRelease = false;
        if (!Texts.isBlank(nativePriority)) {
            AdPriorityManager.getInstance()
                    .setNativePriority(this);
            setNative = true;
        }
        if (!Texts.isBlank(inter_priority)) {
            AdPriorityManager.getInstance()
                    .setInterstitialPriority(this, null);
            setInters = true;
        }
        adRelease = AdConfig.adsEnabled ||
                acf.getBoolean("AD_RELEASE", false);
        // Defaults are applied when at least one of the two priorities was absent and either ads
        // are enabled or AD_RELEASE is true, unless either debug flag is set.
        if (((!setNative || !setInters)
                && adRelease) && !defaultAdDebugMode && !adDebugMode) {
            applyDefaultPriority();
        }
    }

    protected List<AdNetwork> getSavedPriority() {
        // Returns null here, so filterNewPriorities keeps every new network unless a subclass
        // supplies a saved list.
        return null;
    }
}
