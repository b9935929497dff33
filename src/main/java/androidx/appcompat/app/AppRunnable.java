package androidx.appcompat.app;

import android.app.Activity;

import unnamed.AdVisibilityHelper;

/**
 * Runs the task only when it is non-null and either no activity was given or the activity is still
 * alive.
 */
@Deprecated
class AppRunnable implements Runnable {
    private final Activity activity;
    private final Runnable runnable;

    public AppRunnable(Runnable runnable2) {
        this(null, runnable2);
    }

    public AppRunnable(Activity activityRef, Runnable runnable2) {
        this.activity = activityRef;
        this.runnable = runnable2;
    }

    @Override
    public void run() {
        if (this.runnable != null) {
            Activity activity2 = this.activity;
            if (activity2 == null || AdVisibilityHelper.isAlive(activity2)) {
                this.runnable.run();
            }
        }
    }
}
