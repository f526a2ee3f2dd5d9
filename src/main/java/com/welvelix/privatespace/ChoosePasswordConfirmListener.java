/*
 * Opens the password chooser for a result with request code 27 when the dialog is clicked. The
 * button index is not checked.
 */
package com.welvelix.privatespace;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvelix.privatespace.setting.ChoosePasswordActivity;

final class ChoosePasswordConfirmListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	ChoosePasswordConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, ChoosePasswordActivity.class);
		activity.startActivityForResult(intent, 27);
	}
}
