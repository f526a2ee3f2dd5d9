/*
 * Handles the photo options list. The dialog is dismissed first; then item 0 launches the camera
 * and item 1 the crop picker, and any other index only dismisses.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class OptionsDialogListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;

	OptionsDialogListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
			case 0: {
				activity.launchCamera();
				break;
			}
			case 1:  {
				activity.launchCropPicker();
				break;
			}
		}
	}
}
