package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for the ad SDK's start-up calls (the name AdApplication gives), which are not part of
 * the project: they do nothing.
 */
class l {
    static void c(Context context) {
    }

    static void d(Context context) {
    }

    static void e(Context context) {
    }
}
