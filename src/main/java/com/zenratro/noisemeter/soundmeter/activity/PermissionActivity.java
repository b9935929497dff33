/*
 * Asks for microphone access. checkMicPermission calls onPermissionResult(true) at once when
 * PermissionChecks.hasPermissions accepts getPermissions(); otherwise it opens a dialog that
 * cannot be cancelled. The dialog's positive button either asks the system again with request code
 * 1003 or opens this app's system settings page, and its negative button reports false. The
 * system's answer returns through onRequestPermissionsResult, which hands it to
 * onPermissionResult. onPermissionResult is a hook that does nothing here. Subclasses can override
 * getPermissions and getPermissionMessage to ask for other permissions.
 */
package com.zenratro.noisemeter.soundmeter.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.zenratro.noisemeter.soundmeter.R;

import unnamed.AdVisibilityHelper;
import unnamed.PermissionChecks;

public class PermissionActivity extends SuperActivity {

    /**
     * Holds only RECORD_AUDIO. getPermissions returns this same array, so every caller shares one
     * instance.
     */
    private static final String[] REQUIRED_PERMISSIONS;

    static {
        REQUIRED_PERMISSIONS = new String[]{
                Manifest.permission.RECORD_AUDIO
        };
    }

    /**
     * Receives true from checkMicPermission, false from the negative button, and the system's
     * answer for request 1003. Nothing happens unless a subclass overrides it.
     */
    protected void onPermissionResult(boolean granted) {
    }

    protected String getPermissionMessage() {
        return getString(R.string.dialog_message_micro_permission);
    }

    protected String[] getPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    protected void showPermissionDialog() {
        // Read once, before the dialog is built, so the positive button's label (the OK or the
        // settings resource) and what its click does come from the same value.
        final boolean shouldShowPermissionRationale = PermissionChecks.canRequest(this, getPermissions());
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.dialog_title_permissions)
                .setMessage(getPermissionMessage())
                .setNegativeButton(R.string.dialog_button_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Permission denied
                        onPermissionResult(false);
                    }
                })
                .setPositiveButton(shouldShowPermissionRationale ? R.string.dialog_button_ok : R.string.dialog_button_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (shouldShowPermissionRationale) {
                                        // Below M no request is made, so no result comes back and
                                        // onPermissionResult is not called from this branch.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            ActivityCompat.requestPermissions(PermissionActivity.this, getPermissions(), 1003);
                                        }
                                    } else {
                                        // Opens the details screen for this package so the user
                                        // can grant the permission by hand. Nothing here reports
                                        // the outcome back to this activity.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        PermissionActivity.this.startActivity(intent);
                                    }
                                } catch (Throwable ignored) {

                                }
                            }
                        }).show();
    }

    protected void checkMicPermission() {
        if (PermissionChecks.hasPermissions(this, getPermissions())) {
            onPermissionResult(true);
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once AdVisibilityHelper reports this activity closed, onPermissionResult is not run.
        if (AdVisibilityHelper.isActivityClosed(this)) return;

        switch (requestCode) {
            // Only the 1003 code used by the dialog's request is handled. Any other request code
            // gets no callback.
            case 1003:
                onPermissionResult(PermissionChecks.isGranted(this, permissions, grantResults));
                break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
