/*
 * Ad listener that finishes its host activity when the ad flow ends; shown events are tracked
 * through BaseAdListener.
 */
package androidx.appcompat.app;

import unnamed.AdEvent;

class FinishAdListener extends AdActivity.BaseAdListener {
    final AdActivity host;

    FinishAdListener(AdActivity adActivity) {
        // The qualified superclass constructor call binds the inner BaseAdListener to this
        // activity as its outer instance.
        adActivity.super();
        this.host = adActivity;
    }

    @Override
    public void onFinished(AdEvent event) {
        this.host.finish();
    }
}
