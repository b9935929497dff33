/*
 * Stores one integer in its own private preferences file. It is written with apply, which updates
 * the in-memory value at once, so a read right after a save already sees the new offset.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The calibration offset in whole dB that the meter adds to each reading (0 until saved).
 */
public final class CalibrationPrefs {
    private static final String KEY = "calibration";

    private CalibrationPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("calibration", Context.MODE_PRIVATE);
    }

    public static int getCalibration(Context context) {
        return prefs(context).getInt(KEY, 0);
    }

    public static void saveCalibration(Context context, int calibration) {
        prefs(context).edit().putInt(KEY, calibration).apply();
    }
}
