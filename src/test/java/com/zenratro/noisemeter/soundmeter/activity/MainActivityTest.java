/*
 * Exercises the meter screen end to end under Robolectric, with a fake microphone whose loudness
 * the test changes while MainActivity runs. `start` installs a square-wave AudioRecord source
 * paced at 8000 samples a second, builds the activity, and keeps its controller for `tearDown`.
 * Readings arrive from a recorder thread, so checks go through `await`/`awaitReading`. These
 * alternate advancing the main looper with short real sleeps until a TextView shows the expected
 * text or five seconds pass. `click` and `clickDialog` run the looper once after each click so
 * posted UI work lands before the assertions.
 */
package com.zenratro.noisemeter.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenratro.noisemeter.soundmeter.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CalibrationPrefs;

/**
 * The meter screen fed by the microphone: a square wave of amplitude 1000 is 60 dB, 10000 is 80 dB.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Written by the test thread and read on the recorder thread inside the source, hence
	 * `volatile`. A square wave of ±1000 has RMS 1000, giving 20·log10(1000) = 60 dB, and 10000
	 * gives 80 dB.
	 */
	private volatile int amplitude = 1000;
	/**
	 * Every built activity is kept so `tearDown` can destroy it, including the second activity
	 * started in the calibration test.
	 */
	private final List<ActivityController<MainActivity>> started = new ArrayList<>();

	/**
	 * Without `micAllowed` the permission is not granted, so the activity shows its permission
	 * dialog instead of recording.
	 */
	private MainActivity start(boolean micAllowed) {
		if (micAllowed) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		}
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
				}
				try {
					// Sleeping size/8 ms paces reads at 8000 samples a second. For example, a
					// 256-sample read takes 32 ms.
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		// `setup()` runs create, start and resume, so recording begins here when the permission is
		// held.
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(controller);
		return controller.get();
	}

	@After
	public void tearDown() {
		// Destroying each controller is expected to stop its recorder thread before the static
		// source is cleared, so the next test starts with no leftover audio.
		for (ActivityController<MainActivity> controller : started) {
			controller.pause().stop().destroy();
		}
		ShadowAudioRecord.clearSource();
	}

	/**
	 * Advances Robolectric's main looper clock by the given time, running every task due in that
	 * span. With 0 it runs only what is already due.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		final long end = System.currentTimeMillis() + 5000;
		// Each failed check advances 50 ms of looper time and sleeps 10 ms of real time, so the
		// recorder thread can post. The assertion fails with "timed out" once five real seconds
		// have passed.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(50);
			Thread.sleep(10);
		}
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void awaitReading(MainActivity activity, String current) throws InterruptedException {
		await(() -> text(activity, R.id.current_decibel).equals(current));
	}

	private static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// The click may post its UI changes, so the looper is run before the caller checks them.
		idle(0);
	}

	/**
	 * Assumes the latest dialog is an AlertDialog, so it throws a ClassCastException if a bottom
	 * sheet or custom dialog was shown last.
	 */
	private static void clickDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle(0);
	}

	@Test
	public void splashGoesOnToTheMeterAndFinishes() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void samplesMoveTheReadoutsWithTheCalibration() throws InterruptedException {
		// Saved before the activity starts, so the first reading already includes it: 60 − 3 =
		// 57.0 dB.
		CalibrationPrefs.saveCalibration(RuntimeEnvironment.getApplication(), -3);
		final MainActivity activity = start(true);
		awaitReading(activity, "57.0");
		// The average is awaited separately because it can lag the current reading.
		await(() -> text(activity, R.id.avg_decibel).equals("57.0"));
		assertEquals("57.0", text(activity, R.id.min_decibel));
		assertEquals("57.0", text(activity, R.id.max_decibel));
		assertEquals(activity.getString(R.string.info_50db), text(activity, R.id.level_decibel));

		// 80 − 3 = 77.0. The minimum keeps 57.0 and the maximum follows the new loudest reading.
		amplitude = 10000;
		awaitReading(activity, "77.0");
		assertEquals("57.0", text(activity, R.id.min_decibel));
		assertEquals("77.0", text(activity, R.id.max_decibel));
		assertEquals(activity.getString(R.string.info_70db), text(activity, R.id.level_decibel));
	}

	@Test
	public void pauseFreezesRefreshZeroesAndPlayResumes() throws InterruptedException {
		final MainActivity activity = start(true);
		amplitude = 10000;
		// No calibration is saved in this test, and each test gets a fresh application, so the raw
		// 80.0 shows.
		awaitReading(activity, "80.0");
		click(activity, R.id.btn_pause);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_pause).getVisibility());
		// Over 20 rounds (one looper second, 0.6 s real) the quieter input must not change the
		// frozen 80.0.
		amplitude = 1000;
		for (int i = 0; i < 20; i++) {
			idle(50);
			Thread.sleep(30);
		}
		assertEquals("80.0", text(activity, R.id.current_decibel));

		// Refresh clears every readout to 0.0, the timer to 00:00 and the level text to the
		// quietest band.
		click(activity, R.id.btn_refresh);
		for (int id : new int[]{R.id.current_decibel, R.id.min_decibel, R.id.avg_decibel, R.id.max_decibel}) {
			assertEquals("0.0", text(activity, id));
		}
		assertEquals("00:00", text(activity, R.id.time_decibel));
		assertEquals(activity.getString(R.string.info_0db), text(activity, R.id.level_decibel));

		click(activity, R.id.btn_play);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());
		awaitReading(activity, "60.0");
		// The maximum shows 60.0 rather than the earlier 80.0 because refresh reset it.
		assertEquals("60.0", text(activity, R.id.max_decibel));
	}

	@Test
	public void speedCyclesAndChartAndLevelsSwap() throws InterruptedException {
		final MainActivity activity = start(true);
		// The first press moves to 1X and shows a toast with the 2.0 interval. Later presses step
		// to 2X and 3X.
		click(activity, R.id.btn_speed);
		assertEquals("1X", text(activity, R.id.btn_speed));
		assertEquals(activity.getString(R.string.decibel_interval, "2.0"), ShadowToast.getTextOfLatestToast());
		click(activity, R.id.btn_speed);
		assertEquals("2X", text(activity, R.id.btn_speed));
		click(activity, R.id.btn_speed);
		assertEquals("3X", text(activity, R.id.btn_speed));

		final RecyclerView list = activity.findViewById(R.id.recycler_view);
		click(activity, R.id.btn_text);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.db_chart).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.dB_spl_detail).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_chart).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_text).getVisibility());
		// 60 dB marks the 60 dB row, the twelfth from the loudest
		awaitReading(activity, "60.0");
		// The adapter's highlighted position is zero-based.
		await(() -> ((unnamed.InfoListAdapter) list.getAdapter()).getHighlightedPosition() == 11);

		click(activity, R.id.btn_chart);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.db_chart).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dB_spl_detail).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_chart).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_text).getVisibility());
	}

	@Test
	public void calibrationSaveIsKeptAndExitIsNot() throws InterruptedException {
		MainActivity activity = start(true);
		awaitReading(activity, "60.0");
		click(activity, R.id.btn_tuning);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each plus adds 1 to the pending calibration, which the dialog shows beside the live 60.0
		// reading and as its sum.
		dialog.findViewById(R.id.btn_plus).performClick();
		dialog.findViewById(R.id.btn_plus).performClick();
		assertEquals("(60.0 + 2)", ((TextView) dialog.findViewById(R.id.current_decibel)).getText().toString());
		assertEquals("=\n62.0 dB", ((TextView) dialog.findViewById(R.id.temp_decibel)).getText().toString());
		// Only the positive button stores the value. The screen then reads 60 + 2 = 62.0.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertEquals(2, CalibrationPrefs.getCalibration(activity));
		awaitReading(activity, "62.0");

		click(activity, R.id.btn_tuning);
		dialog = ShadowDialog.getLatestDialog();
		// The dialog opens at the stored 2, so one minus gives 1. The negative button discards it,
		// and the stored value stays 2.
		dialog.findViewById(R.id.btn_minus).performClick();
		assertEquals("(60.0 + 1)", ((TextView) dialog.findViewById(R.id.current_decibel)).getText().toString());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, CalibrationPrefs.getCalibration(activity));

		// A fresh activity loads the stored calibration, confirming it outlived the first
		// activity.
		activity = start(true);
		awaitReading(activity, "62.0");
	}

	@Test
	public void shareStartsAChooserWithTheStoreLink() {
		final MainActivity activity = start(true);
		click(activity, R.id.btn_share);
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send Intent in EXTRA_INTENT, and the link is checked there.
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.zenratro.noisemeter.soundmeter"));
	}

	@Test
	public void backOffersTheRatingThenTheExitDialog() {
		final MainActivity activity = start(true);
		// Back on a not-yet-rated app opens a rating dialog rather than leaving.
		activity.onBackPressed();
		idle(0);
		final Dialog rating = ShadowDialog.getLatestDialog();
		// The RatingBar is located by walking the dialog's view tree rather than by id.
		final RatingBar stars = findRatingBar(rating.getWindow().getDecorView());
		stars.setRating(5);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// a good rating goes on to the exit sheet
		assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.ap_ad_dismiss).performClick();

		// rated: back now offers the exit dialog
		activity.onBackPressed();
		idle(0);
		final Dialog exit = ShadowDialog.getLatestDialog();
		assertFalse(exit instanceof BottomSheetDialog);
		assertTrue(exit.isShowing());
		// The exit button of this dialog finishes the activity.
		exit.findViewById(R.id.ap_ad_exit).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Searches depth-first and returns the first RatingBar found. It returns null when the subtree
	 * has none.
	 */
	private static RatingBar findRatingBar(View view) {
		if (view instanceof RatingBar) {
			return (RatingBar) view;
		}
		if (view instanceof android.view.ViewGroup) {
			final android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				final RatingBar found = findRatingBar(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void deniedPermissionShowsThePausedLook() {
		final MainActivity activity = start(false);
		// The negative button of the permission dialog leaves the screen in its paused state, with
		// play shown and pause hidden.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_pause).getVisibility());
	}
}
