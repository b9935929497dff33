/*
 * Splash screen built on SplashOpenAdActivity, with preloading turned off. onCreate sets the
 * layout and calls showSplash, and the onSplashFinished hook moves on to MainActivity.
 */
package com.zenratro.noisemeter.soundmeter.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.SplashOpenAdActivity;

import com.zenratro.noisemeter.soundmeter.R;

/**
 * onSplashFinished opens MainActivity and finishes this screen, so back does not return to the splash.
 */
public class SplashActivity extends SplashOpenAdActivity {

	@Override
	protected void initAds() {
		super.initAds();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		showSplash();
	}

	@Override
	public boolean isPreloadEnabled() {
		return false;
	}

	@Override
	protected void onSplashFinished() {
		// If startActivity throws, finish() is skipped, so the splash stays on screen.
		try {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} catch (Throwable ignored) {
		}
	}
}
