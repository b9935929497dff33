/*
 * Base activity on AppOpenAdActivity that adds ad gating, an about dialog, text sharing and a
 * feedback email. countAdClick wraps this activity in an AdCallbackHolder and passes it to
 * handleAdClick. handleAdClick counts the calls and, once past five while an ad is available,
 * opens an ad dialog whose result goes to showAdIfReady. Every other path reports a failure reason
 * to the listener. The feedback email tries three intents in turn until one starts.
 */
package com.zenratro.noisemeter.soundmeter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppOpenAdActivity;
import androidx.appcompat.app.WeakAlertDialog;

import com.zenratro.noisemeter.soundmeter.R;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AdAction;
import unnamed.AdResult;
import unnamed.AdVisibilityHelper;
import unnamed.AppConstants;

public class SuperActivity extends AppOpenAdActivity {
	/**
	 * Counts handleAdClick calls since the last ad dialog. It is AtomicInteger and is only changed
	 * inside the synchronized handleAdClick.
	 */
	private final AtomicInteger clickCount = new AtomicInteger();

	/**
	 * Called from the ad dialog's callback. If the activity is closed it returns without notifying
	 * the listener at all.
	 */
	private void showAdIfReady(AdAction adAction, AdResult result) {
		if (AdVisibilityHelper.isActivityClosed(this)) return;

		// && binds tighter than ||, so this reads (result non-null and status 1) or isAdLoaded() or isMadEnabled().
		if (result != null && result.status == 1 || isAdLoaded() || isMadEnabled()) {
			showAdWithListener(adAction);
		} else {
			notifyFailure(adAction, "Ad is not loaded");
		}
	}

	protected void showAboutDialog() {
		final View view = getLayoutInflater().inflate(R.layout.dialog_layout_about, null);
		final TextView tvVersion = view.findViewById(R.id.app_version);
		final TextView tvContent = view.findViewById(R.id.content);

		// A fixed version string, the same one written into the feedback subject.
		tvVersion.setText("v1.3.1");
		tvContent.setText(getString(R.string.question, AppConstants.FEEDBACK_EMAIL));

		final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
				.setView(view)
				.create();

		view.findViewById(R.id.btn_ok).setOnClickListener(button -> WeakAlertDialog.dismiss(dialog));

		dialog.show();
	}

	protected void shareText(String text) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, text);
			// The chooser lets the user pick the target app. A failure to start it is dropped
			// silently.
			startActivity(Intent.createChooser(sendIntent, "Share..."));
		} catch (Throwable ignored) {
		}
	}

	protected void sendFeedbackEmail() {
		// Subject example: app name, "(1.3.1): [", the device model, ", ", the Android release, "]
		// ", then the current date. This lets each report identify its device.
		final String subject = getString(R.string.app_name)
				+ "(1.3.1): ["

				+ Build.MODEL + ", " + Build.VERSION.RELEASE + "] " + new Date().toString();
		final String email = AppConstants.FEEDBACK_EMAIL;

		try {

			Intent intent = new Intent();
			// First try: the Gmail compose activity, addressed by explicit class name. If it isn't
			// installed, startActivity throws and the next attempt runs.
			intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			intent.setData(Uri.parse("mailto:" + email));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			startActivity(intent);

		} catch (Throwable exception1) {
			try {

				// Second try: a generic ACTION_SEND with the message/rfc822 type.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
				intent.setDataAndType(Uri.parse(email), "message/rfc822");
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				startActivity(intent);

			} catch (Throwable exception2) {

				// Last try: a mailto URI carrying the subject as an encoded query parameter. If
				// this fails too, the user sees nothing.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:" + email + "?subject=" + Uri.encode(subject)));
				try {
					startActivity(intent);
				} catch (Throwable ignored) {
				}
			}
		}
	}

	@Override
	public boolean isPreloadEnabled() {
		return false;
	}

	@Override
	protected boolean isAdEnabled() {
		return true;
	}

	protected void countAdClick() {
		handleAdClick(new AdCallbackHolder(this));
	}

	private synchronized void handleAdClick(AdAction adAction) {
		if (isPremium()) {
			notifyFailure(adAction, "Upgraded to premium");
			return;
		}

		// The increment runs before the && check, so the count keeps rising while neither isAdLoaded() nor
		// isMadEnabled() holds. On the sixth or later call, with one of them true, it resets to 0.
		if (clickCount.incrementAndGet() > 5 && (isAdLoaded() || isMadEnabled())) {
			clickCount.set(0);

			// The count was already reset, so five more calls must follow before the next dialog.
			showAdDialog(result -> showAdIfReady(adAction, result), 3000);
		} else if (!isAdLoaded()) {
			notifyFailure(adAction, "Ad is not loaded");
			requestAdWithListener(null);
		} else {
			// An ad is loaded but the count is still five or less. The failure text carries the
			// count, for example "numberClick: 3".
			notifyFailure(adAction, "numberClick: " + clickCount.get());
		}
	}
}
