/*
 * Mirrors the activity callbacks of the same names, with no arguments except the state bundles.
 */
package unnamed;

import android.os.Bundle;

/**
 * Gets the activity's lifecycle events after its ad display.
 */
public interface AdLifecycleHandler {
    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onDestroy();
}
