/*
 * Application base whose onCreate, and whose initialize called from each AdActivity.onCreate,
 * invoke static hooks of class l.
 */
package androidx.appcompat.app;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class AdApplication extends MultiDexApplication {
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
