/*
 * Tests behaviour shared by the screen base classes through `Screen`, a bare PermissionActivity
 * subclass that records what the base classes report. Permission outcomes collect in `results`.
 * `adLoaded` swaps in a proxy ad display whose every call lands in `adCalls`. Dialog buttons are
 * reached through the latest AlertDialog, and the main looper is idled after clicks so posted work
 * runs. The app-open ad rule is observed by counting "AdLog" log lines and, for the start check,
 * by reading AppOpenAdActivity's private `startedActivity` flag.
 */
package com.zenratro.noisemeter.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppOpenAdActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import unnamed.AdDisplay;

/**
 * PermissionActivity's dialog, SuperActivity's ad-click counter and AppOpenAdActivity's resume rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenBasesTest {
	/**
	 * Public and static so Robolectric can build it as an activity. It adds no layout of its own.
	 */
	public static class Screen extends PermissionActivity {
		final List<Boolean> results = new ArrayList<>();
		final List<String> adCalls = new ArrayList<>();

		@Override
		protected void onPermissionResult(boolean granted) {
			// Records each outcome in order, so a test can see both how many callbacks came and
			// their values.
			results.add(granted);
		}

		boolean overlay() {
			return isOverlayShowing();
		}

		/** An ad display that records what is asked of it. */
		void adLoaded(boolean loaded) {
			// Replaces the inherited `adDisplay` with a dynamic proxy. Every method name called is
			// logged. Boolean methods return true only for `isAdLoaded` when `loaded` is set, and
			// all other calls return null.
			adDisplay = (AdDisplay) Proxy.newProxyInstance(AdDisplay.class.getClassLoader(), new Class<?>[]{AdDisplay.class}, (proxy, method, args) -> {
				adCalls.add(method.getName());
				return method.getReturnType() == boolean.class ? loaded && method.getName().equals("isAdLoaded") : null;
			});
		}
	}

	/**
	 * Passed to grantPermissions and to onRequestPermissionsResult as the requested permission.
	 */
	private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};

	private static Screen start() {
		return Robolectric.buildActivity(Screen.class).setup().get();
	}

	private static Button button(int which) {
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
	}

	private static void click(int which) {
		button(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void heldPermissionIsReportedAtOnce() {
		// Granted beforehand, so the check reports true at once and no dialog is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
		final Screen screen = start();
		screen.checkMicPermission();
		assertEquals(Collections.singletonList(true), screen.results);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void okRequestsThePermissionAndTheAnswerArrives() {
		final Screen screen = start();
		screen.checkMicPermission();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("OK", button(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// OK triggers the system request, which Robolectric only records. The test then delivers
		// the answer itself with the same 1003 request code.
		click(DialogInterface.BUTTON_POSITIVE);
		final ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertEquals(1003, request.requestCode);
		screen.onRequestPermissionsResult(1003, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(Collections.singletonList(true), screen.results);
	}

	@Test
	public void refusedForGoodOffersSettingsAndExitReportsFalse() {
		final Screen screen = start();
		// A denial recorded first makes the next check offer "Settings" instead of "OK". That
		// first denial is also the first `false` in `results`.
		screen.onRequestPermissionsResult(1003, MIC, new int[]{PackageManager.PERMISSION_DENIED});
		screen.checkMicPermission();
		assertEquals("Settings", button(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		final Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals(Uri.parse("package:com.zenratro.noisemeter.soundmeter"), details.getData());

		screen.checkMicPermission();
		// The negative button reports a second `false`, hence two entries.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of(false, false), screen.results);
	}

	@Test
	public void adClicksWithoutAnAdAskForAPreload() {
		final Screen screen = start();
		screen.adLoaded(false);
		// With no ad loaded, every click asks for a preload, so seven clicks give exactly seven
		// preloads and no overlay.
		for (int i = 0; i < 7; i++) {
			screen.countAdClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, Collections.frequency(screen.adCalls, "preloadInterstitial"));
		assertFalse(screen.overlay());
	}

	@Test
	public void everySixthClickWithAnAdLoadedShowsIt() {
		final Screen screen = start();
		screen.adLoaded(true);
		// Five loaded-ad clicks show nothing. The sixth shows the overlay, which is gone 3000 ms
		// of looper time later, with showInterstitial as the last call.
		for (int i = 0; i < 5; i++) {
			screen.countAdClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.overlay());
		screen.countAdClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.overlay());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertFalse(screen.overlay());
		assertEquals(Collections.singletonList("showInterstitial"), screen.adCalls.subList(screen.adCalls.size() - 1, screen.adCalls.size()));
		assertFalse(screen.adCalls.contains("preloadInterstitial"));
		// The count starts again after showing, so the seventh click shows no overlay.
		screen.countAdClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.overlay());
	}

	private static long openAdLoads() {
		// Counts log lines under the "AdLog" tag that contain the load message, so tests compare
		// counts before and after rather than absolute values.
		return ShadowLog.getLogsForTag("AdLog").stream().filter(log -> log.msg.contains("app-open ad to load")).count();
	}

	@Test
	public void finishOrAResultSuppressesTheNextOpenAd() {
		final ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		long loads = openAdLoads();
		// none is available: each resume after a pause asks for one
		controller.pause().resume();
		assertEquals(++loads, openAdLoads());

		// Building a second Screen pauses nothing on the first controller, but its finish() makes
		// the next resume skip the ad request. The resume after that asks again.
		final Screen other = start();
		loads = openAdLoads();
		other.finish();
		controller.pause().resume();
		assertEquals(loads, openAdLoads());
		controller.pause().resume();
		assertEquals(++loads, openAdLoads());

		final Intent pick = new Intent(Intent.ACTION_PICK);
		// A result arriving while paused likewise suppresses the request on the following resume.
		controller.get().startActivityForResult(pick, 7);
		controller.pause();
		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, null);
		controller.resume();
		assertEquals(loads, openAdLoads());
	}

	@Test
	public void aSkippedStartDoesNotCountAsStartingAnActivity() throws Exception {
		final ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		// Reflection is needed to read the private `startedActivity` flag of AppOpenAdActivity.
		final Field started = AppOpenAdActivity.class.getDeclaredField("startedActivity");
		started.setAccessible(true);
		controller.get().skipNextStartCheck();
		controller.get().startActivity(new Intent(Intent.ACTION_VIEW));
		assertFalse(started.getBoolean(controller.get()));
		// the skip ends with the pause that the start brings
		controller.pause().resume();
		controller.get().startActivity(new Intent(Intent.ACTION_VIEW));
		assertTrue(started.getBoolean(controller.get()));
	}
}
