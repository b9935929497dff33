package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Google's consent library (com.google.ads.consent), which no registry here serves:
 * it keeps the status the user gave, UNKNOWN until then.
 */
public class ConsentInformation {
    private static final String KEY = "consent_status";
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        this.prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /**
     * A new object on each call, unlike the Consent SDK, which keeps one instance.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(this.prefs.getString(KEY, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        this.prefs.edit().putString(KEY, status.name()).apply();
    }
}
