package com.zenratro.noisemeter.soundmeter.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActivityStates;
import unnamed.AdSettings;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.FirstLaunchTime;
import unnamed.Prefs;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigFetcher;
import unnamed.Texts;

public class InternalAdActivity extends AppCompatActivity {
    private boolean promoForce;

    private String promoTitle;
    private String promoMessage;
    private String promoUri;


    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Throws when the "force_stop" preference is true, so the exception propagates out of
        // onCreate.
        checkForceStop();
    }

    /**
     * Passed to RemoteConfigFetcher.fetch as its second argument; subclasses can override it to
     * pass false.
     */
    protected boolean shouldFetchConfig() {
        return true;
    }

    /**
     * Hook called on the worker thread after fetchAndApply, whether or not the fetch succeeded, so
     * overrides must not touch views directly.
     */
    protected void onConfigFetched() {
    }

    public void setCancelButtonColor(final AlertDialog dialog, final int color) {
        // The negative button only exists once the dialog is shown, so its color is set in an
        // OnShowListener; this replaces any show listener set earlier on the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                if (btn != null)
                    btn.setTextColor(color);
            }
        });
    }


    protected void loadAdsOnce() {
        Context context = getApplicationContext();
        if (context != null) {
            AdApplication.loadAds(context);
        }
    }


    /**
     * Only turns ads on, never off: when adsEnabled is already true nothing changes. Otherwise ads
     * are enabled when ADS_TIME is a positive time already reached, or when at least 20 minutes
     * (20*60*1000 = 1,200,000 ms) have passed since the stored first launch; e.g. a first launch
     * 25 minutes ago gives 1,500,000 ms, which enables ads.
     */
    protected void applyRemoteConfig(RemoteConfig acf) {
        if (!AdConfig.adsEnabled) {
            long remoteAdTime = acf.getLong("ADS_TIME", 0);
            long curAdTime = System.currentTimeMillis();
            long adTimeMills = FirstLaunchTime.get(this);
            long diff = 20 * 60 * 1000;
            AdConfig.adsEnabled = (remoteAdTime > 0 && curAdTime >= remoteAdTime) || (adTimeMills > 0 && (curAdTime - adTimeMills) >= diff);
        }
    }

    public List<String> getPromoKeys() {
        // Fixed key list passed to Prefs.putAll together with the fetched values.
        return Arrays.asList("promo_force", "promo_title", "promo_msg", "promo_uri");
    }

    public void startFetchConfig() {
        // Starts a new plain thread on every call, so calling it twice fetches twice.
        new Thread(fetchConfigTask).start();
    }

    public void checkForceStop() {
        boolean force = Prefs.getBoolean(this, "force_stop", false);
        if (force) {
            throw new IllegalStateException();
        }
    }

    private Runnable fetchConfigTask = new Runnable() {
        @Override
        public void run() {
            // An exception thrown here on the worker thread is not caught, so it reaches the
            // thread's uncaught-exception handler, which by default ends the app process.
            checkForceStop();
            fetchAndApply();
            onConfigFetched();
            checkForceStop();
            runOnUiThread(showPromoTask);
        }

        private void fetchAndApply() {
            try {
                Context cxt = getApplicationContext();
                JSONObject json = RemoteConfigFetcher.fetch(cxt, shouldFetchConfig());
                DebugLog.log(json != null ? json.toString() : "nulllllllllll");
                // Only a response whose status is 1 is used; a null response, any other status, or
                // an exception caught below leaves settings and promo fields unchanged.
                if (json != null && json.optInt("status") == 1) {
                    int curCode = AppUtils.getVersionCode(cxt, 1);
                    int code = json.optInt("app_code", 1);
                    final String appUrl = json.optString("app_url", "");
                    final String title = json.optString("title", "");
                    final String message = json.optString("message", "");
                    // An update prompt appears only when the server's app_code exceeds the
                    // installed version code; a missing app_code defaults to 1, which never
                    // exceeds a version code that also falls back to 1.
                    if (code > curCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (appUrl != null && appUrl.startsWith("force_close://")) {
                                    throw new IllegalStateException();
                                }
                                try {
                                    showUpdateDialog(title, message, appUrl);
                                } catch (Throwable ignored) {
                                }
                            }
                        });

                    }
                    String uri = json.optString("uri", "");
                    // The "uri" string is parsed into a RemoteConfig; an empty result leaves every
                    // stored setting and promo field as it was.
                    RemoteConfig config = new RemoteConfig(uri);
                    if (!config.isEmpty()) {
                        Prefs.putAll(cxt, config.getValues(), getPromoKeys());
                        AdSettings.apply(config);
                        promoForce = config.getBoolean("promo_force", false);
                        promoTitle = config.getString("promo_title");
                        promoMessage = config.getString("promo_msg");
                        promoUri = config.getString("promo_uri");
                        // Runs after AdSettings.apply and after the promo fields are set; AD_LIMIT
                        // is then saved as text from AdConfig.adLimit, and the config is cleared
                        // once its values are stored.
                        applyRemoteConfig(config);
                        Prefs.putString(cxt, "AD_LIMIT", String.valueOf(AdConfig.adLimit));
                        config.clear();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };
    private Runnable showPromoTask = new Runnable() {
        @Override
        public void run() {
            // Skips ad loading when the activity is already closing by the time this posted task
            // runs.
            if (ActivityStates.isClosing(InternalAdActivity.this))
                return;
            try {
                loadAdsOnce();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    };

    private void showUpdateDialog(final String title, final String message, final String appUrl) {
        if (ActivityStates.isClosing(this)) {
            return;
        }
        // A blank title, message or URL suppresses the dialog entirely.
        String[] params = {title, message, appUrl};
        if (isAnyBlank(params))
            return;

        // The dialog cannot be cancelled or dismissed by an outside touch; Cancel opens the URL
        // only when promoForce is set, while OK always opens it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(Texts.format(title))
                .setMessage(Texts.format(message))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isPromoForce())
                            handleUrl(appUrl);
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleUrl(appUrl);
                    }
                }).create();
        setCancelButtonColor(dialog, getDialogColor());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showPromoDialog() {
        // Both buttons finish the activity after any URL handling; back and outside touches
        // dismiss the dialog only when promoForce is false.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Texts.format(promoTitle))
                .setMessage(Texts.format(promoMessage))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isPromoForce())
                            handleUrl(promoUri);
                        InternalAdActivity.this.finish();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleUrl(promoUri);
                        InternalAdActivity.this.finish();
                    }
                }).create();
        setCancelButtonColor(dialog, getDialogColor());
        boolean cancel = !isPromoForce();
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.setCancelable(cancel);
        dialog.show();
    }

    public boolean isPromoForce() {
        return promoForce;
    }

    public boolean shouldShowPromo() {
        // True when title, message and URI are all non-blank, unless the URI's id names an
        // installed app.
        boolean show = !isAnyBlank(promoTitle, promoMessage, promoUri);
        if (show) {
            try {
                // For a URI ending in "?id=abc" the parameter is "abc"; a parse failure is caught
                // and leaves show true.
                String promoId = Uri.parse(promoUri).getQueryParameter("id");
                if (!Texts.isBlank(promoId) && AppUtils.isInstalled(this, promoId)) {
                    return false;
                }
            } catch (Throwable ignored) {
            }
        }
        return show;
    }

    public boolean isAnyBlank(String... texts) {
        // Returns true for a null or empty array and at the first blank entry; it returns false
        // only when every entry is non-blank.
        if (texts != null && texts.length > 0) {
            boolean b = true;
            for (String t : texts) {
                b = Texts.isBlank(t);
                if (b) {
                    return b;
                }
            }
            return b;
        }
        return true;
    }

    protected void onInAppPurchase() {

    }

    /**
     * Dispatches on the URL's prefix; a null URL is ignored and any unmatched prefix is opened as
     * an ordinary link.
     */
    public void handleUrl(final String url) {
        if (url == null)
            return;
        if (url.startsWith("market://")) {
            AppUtils.openMarket(this, url);
        } else if (url.startsWith("uninstall://")) {
            AppUtils.uninstall(this, url.substring(12));
        } else if (url.startsWith("in_app://")) {
            onInAppPurchase();
        } else if (url.startsWith("force_close://")) {
            throw new IllegalStateException("force close");
        } else {
            AppUtils.openUrl(this, url);
        }
    }

    public int getDialogColor() {
        // Black at alpha 0x44 (68 of 255, about 27% opaque), used for the text of dialog Cancel
        // buttons.
        return Color.argb(0x44, 0, 0, 0);
    }
}
