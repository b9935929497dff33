/*
 * Adds nothing to LinearLayoutManager beyond the context constructor, which gives the default
 * vertical, non-reversed layout.
 */
package com.zenratro.noisemeter.soundmeter.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the meter's level descriptions.
 */
public class FixedLinearLayoutManager extends LinearLayoutManager {
	public FixedLinearLayoutManager(Context context) {
		super(context);
	}
}
