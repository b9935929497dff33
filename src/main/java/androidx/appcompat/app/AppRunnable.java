/*
 * Deprecated runnable wrapper that runs its task only when the task is non-null and either no
 * activity was given or AdVisibilityHelper reports that activity alive. The one-argument
 * constructor passes a null activity, so its task runs whenever it is non-null.
 */
package androidx.appcompat.app;

import android.app.Activity;

import unnamed.AdVisibilityHelper;

@Deprecated
class AppRunnable implements Runnable {
    private final Activity activity;
    private final Runnable runnable;

    public AppRunnable(Runnable runnable) {
        this(null, runnable);
    }

    public AppRunnable(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (this.runnable != null) {
            if (this.activity == null || AdVisibilityHelper.isAlive(this.activity)) {
                this.runnable.run();
            }
        }
    }
}
