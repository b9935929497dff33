/*
 * Offers only boolean reads, returning the default when a key is unset; ScreenStateActivity reads
 * RATING_REQUESTED through it.
 */
package unnamed;

import android.content.Context;

/**
 * The app's settings, in the SharedPreferences file "settings".
 */
public class SettingsStore {
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
