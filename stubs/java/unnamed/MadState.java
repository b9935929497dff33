package unnamed;

import android.content.Context;

/**
 * Stand-in for the MAD ad network's switch, which is not part of the project: MAD is off.
 */
public class MadState {
    public static boolean isEnabled(Context context) {
        return false;
    }
}
