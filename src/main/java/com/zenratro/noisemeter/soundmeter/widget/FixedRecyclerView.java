/*
 * Records touch state in dispatchTouchEvent and then passes every event on unchanged, so scrolling
 * and clicks work as in a plain RecyclerView.
 */
package com.zenratro.noisemeter.soundmeter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells whether a finger is on it: isTouching() is true from a touch down until
 * its up or cancel.
 */
public class FixedRecyclerView extends RecyclerView {
	private boolean touching;

	public FixedRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public boolean isTouching() {
		return touching;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		// Only the first finger's down and the final up or cancel change the flag. Secondary
		// pointer events leave it alone, so a multi-finger touch stays true until the last finger
		// lifts.
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
