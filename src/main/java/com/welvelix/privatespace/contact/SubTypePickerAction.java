/*
 * Lets the user pick a sub-type for a row in the editor. A prompt click opens a list dialog built
 * from a label array resource, and SubTypeItemClickListener handles the item picked.
 */
package com.welvelix.privatespace.contact;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.welvelix.common.thinklist.PromptClickListener;

import fbk.tel.antispy.R;

final class SubTypePickerAction implements PromptClickListener {
	public SubTypePickerAction(ContactEditActivity activity,
	        int labelsResId, int[] subValues, int customIndex) {
		this.activity = activity;
		this.labelsResId = labelsResId;
		this.subValues = subValues;
		this.customIndex = customIndex;
	}

	@Override
	public final void onPromptClick(View clickedView, TextView promptView) {
		// show an alert dialog to let user choose
		AlertDialog subDialog = new AlertDialog.Builder(activity)
		        .setTitle(R.string.dialog_title_choose_sub_bype)
		        .setItems(labelsResId, new SubTypeItemClickListener(this,
		                clickedView, promptView)).create();

		// The dialog is shown through the activity's tracking call, as the custom-label input
		// dialog is too.
		activity.showTrackedDialog(subDialog);
	}

	/**
	 * This is the resource id of the labels array, whose order must match subValues.
	 */
	int labelsResId;
	int[] subValues;
	/**
	 * This is the list position of the user-typed label entry; it also indexes subValues.
	 */
	int customIndex;
	final ContactEditActivity activity;
}
