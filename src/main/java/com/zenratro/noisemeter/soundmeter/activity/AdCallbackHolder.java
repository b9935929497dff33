package com.zenratro.noisemeter.soundmeter.activity;

import androidx.appcompat.app.AdActivity;

import unnamed.AdEvent;

/**
 * Callback bound to one SuperActivity. Its event handler is empty.
 */
class AdCallbackHolder extends AdActivity.BaseAdListener {
    final SuperActivity activity;

    AdCallbackHolder(SuperActivity activity) {
        // AdActivity.BaseAdListener is an inner class. This qualified super call supplies its enclosing
        // instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onShown(AdEvent event) {
    }
}
