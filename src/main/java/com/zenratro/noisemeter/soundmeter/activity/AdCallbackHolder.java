package com.zenratro.noisemeter.soundmeter.activity;

import androidx.appcompat.app.AdActivity;

import unnamed.AdEvent;

/**
 * Callback bound to one SuperActivity. Its event handler is empty.
 */
class AdCallbackHolder extends AdActivity.d {
    final SuperActivity activity;

    AdCallbackHolder(SuperActivity activity) {
        // AdActivity.d is an inner class. This qualified super call supplies its enclosing
        // instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void c(AdEvent event) {
    }
}
