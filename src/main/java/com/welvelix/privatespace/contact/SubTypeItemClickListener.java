/*
 * Applies the choice made in the sub-type list. The custom entry opens a text input dialog whose
 * OK button sets the label. Any other entry takes its label from the string array and tags the row
 * with the matching sub-value.
 */
package com.welvelix.privatespace.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fbk.tel.antispy.R;

final class SubTypeItemClickListener implements DialogInterface.OnClickListener {
	final SubTypePickerAction owner;
	private final View view;
	private final TextView textView;

	SubTypeItemClickListener(SubTypePickerAction owner, View clickedView, TextView promptView) {
		this.owner = owner;
		view = clickedView;
		textView = promptView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The custom entry is handled apart because its label comes from user input, not from the
		// array.
		if (which == owner.customIndex) {
			EditText editText = new EditText(owner.activity);
			AlertDialog inputDialog = new AlertDialog.Builder(owner.activity)
					.setTitle(R.string.dialog_title_input_custom_label).setView(editText)
					.setPositiveButton(R.string.btn_ok,
							new CustomLabelOkListener(owner, editText, textView, view))
					.setNegativeButton(R.string.btn_cancel, null).create();
			// Cancel has no listener, so cancelling leaves the row's label and tag unchanged.
			owner.activity.showTrackedDialog(inputDialog);
		} else {
			// One index picks both label and value, so the string array and subValues must be in
			// the same order; for example, which 2 shows label 2 and tags subValues[2].
			textView.setText(owner.activity.getResources().getStringArray(owner.labelsResId)[which]);
			view.setTag(owner.subValues[which]);
		}
	}
}
