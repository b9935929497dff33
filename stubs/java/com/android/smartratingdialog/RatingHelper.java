// Stands in for the rating library com.android.smartratingdialog, which no package registry serves.
package com.android.smartratingdialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides whether the rating dialog is due. Rule: every call of shouldShow counts one session; the
 * dialog is due when enabled, not yet rated, and the counted sessions reach the session count the
 * last RatingDialog.Builder set (1 until a Builder sets one). State lives in the SharedPreferences
 * file "smart_rating".
 */
public final class RatingHelper {
    static final String KEY_RATED = "rated";
    static final String KEY_SESSIONS = "sessions";
    static final String KEY_SESSION_TARGET = "session_target";

    private RatingHelper() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("smart_rating", Context.MODE_PRIVATE);
    }

    public static boolean shouldShow(Context context, boolean enabled) {
        SharedPreferences prefs = prefs(context);
        int sessions = prefs.getInt(KEY_SESSIONS, 0) + 1;
        prefs.edit().putInt(KEY_SESSIONS, sessions).apply();
        return enabled && !prefs.getBoolean(KEY_RATED, false) && sessions >= prefs.getInt(KEY_SESSION_TARGET, 1);
    }
}
