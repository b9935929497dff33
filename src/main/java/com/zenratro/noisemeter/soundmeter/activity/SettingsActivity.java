/*
 * Settings screen: six views share one click handler, and a banner is shown in the ad container.
 * Back, whether from the on-screen button or the system key, ends in an ad call with the negated
 * BACK_ACTION. The other items open the store page, the more-apps link, the about dialog, the
 * feedback mail or the privacy URL.
 */
package com.zenratro.noisemeter.soundmeter.activity;

import android.os.Bundle;
import android.view.View;

import com.zenratro.noisemeter.soundmeter.R;

import unnamed.AppConstants;
import unnamed.IntentHelper;

public class SettingsActivity extends SuperActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.item_rate).setOnClickListener(this);
		findViewById(R.id.item_hot_app).setOnClickListener(this);
		findViewById(R.id.item_about).setOnClickListener(this);
		findViewById(R.id.item_feedback).setOnClickListener(this);
		findViewById(R.id.item_privacy).setOnClickListener(this);

		showBanner(findViewById(R.id.parent_ad_view));
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if (id == R.id.btn_back) {
			// The on-screen back button goes through showAdThenFinish, while the system back key
			// goes through showFanInterstitial. Both pass the same negated value.
			showAdThenFinish(-AppConstants.BACK_ACTION);
		} else if (id == R.id.item_rate) {
			// The store page is opened for this fixed package name rather than getPackageName().
			IntentHelper.openStorePage(this, "com.zenratro.noisemeter.soundmeter");
		} else if (id == R.id.item_hot_app) {
			IntentHelper.openMoreApps(this, AppConstants.HOT_APP_LINK);
		} else if (id == R.id.item_about) {
			showAboutDialog();
		} else if (id == R.id.item_feedback) {
			sendFeedbackEmail();
		} else if (id == R.id.item_privacy) {
			IntentHelper.openUrl(this, AppConstants.PRIVACY_POLICY_URL);
		}
	}

	@Override
	public void onBackPressed() {
		showFanInterstitial(-AppConstants.BACK_ACTION);
	}
}
