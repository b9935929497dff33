/*
 * Covers SettingsActivity: each row's click starts the expected Intent, back finishes, and the
 * about dialog shows the version. `click` performs the click and returns the Intent Robolectric
 * captured instead of launching it. The test also checks that the test application is
 * MyApplication, so app-level setup applies.
 */
package com.zenratro.noisemeter.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zenratro.noisemeter.soundmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private static SettingsActivity start() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * Returns null when the click started nothing. Each call consumes the captured Intent, so rows
	 * are checked one at a time.
	 */
	private static Intent click(SettingsActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rowsStartTheirIntents() {
		// Confirms Robolectric used the app's own Application class.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		final SettingsActivity activity = start();
		assertEquals(Uri.parse("market://details?id=com.zenratro.noisemeter.soundmeter"), click(activity, R.id.item_rate).getData());
		assertEquals(Uri.parse(AppConstants.HOT_APP_LINK), click(activity, R.id.item_hot_app).getData());
		assertEquals(Uri.parse(AppConstants.PRIVACY_POLICY_URL), click(activity, R.id.item_privacy).getData());
		final Intent mail = click(activity, R.id.item_feedback);
		assertEquals(Uri.parse("mailto:" + AppConstants.FEEDBACK_EMAIL), mail.getData());
		// The subject starts with the app name and version "1.3.1", followed by text in brackets.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Noise Meter(1.3.1): ["));
		// Following links must leave the settings screen open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backButtonAndSystemBackFinishWhenNoAdFills() {
		SettingsActivity activity = start();
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());

		activity = start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndClosesOnOk() {
		start().findViewById(R.id.item_about).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows the version with a "v" prefix, and its text includes the feedback
		// address.
		assertEquals("v1.3.1", ((TextView) dialog.findViewById(R.id.app_version)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains(AppConstants.FEEDBACK_EMAIL));
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
	}
}
