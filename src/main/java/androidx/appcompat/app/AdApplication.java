package androidx.appcompat.app;

import android.content.Context;

public class AdApplication extends n {
    /**
     * Called from AdActivity.onCreate with the activity as context.
     */
    static void initialize(Context context) {
        l.c(context);
        l.e(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        l.d(this);
    }
}
