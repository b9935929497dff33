package com.zenratro.noisemeter.soundmeter.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.SplashOpenAdActivity;

import com.zenratro.noisemeter.soundmeter.R;

/**
 * A2 opens MainActivity and finishes this screen, so back does not return to the splash.
 */
public class SplashActivity extends SplashOpenAdActivity {

	@Override
	protected void h1() {
		super.h1();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		y2();
	}

	@Override
	protected boolean c1() {
		return false;
	}

	@Override
	protected void A2() {
		try {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// If startActivity throws, finish is skipped and the splash stays on screen.
			finish();
		} catch (Throwable ignored) {
		}
	}
}
