/*
 * Applies a custom label typed into the input dialog. The text is shown in the prompt view, and
 * the row is tagged with the owner's sub-value at its custom index.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.common.CommonUtils;

final class CustomLabelOkListener implements DialogInterface.OnClickListener {
	final SubTypePickerAction owner;
	private final EditText editText;
	private final TextView textView;
	private final View view;

	CustomLabelOkListener(SubTypePickerAction owner, EditText editText, TextView textView, View view) {
		this.owner = owner;
		this.editText = editText;
		this.textView = textView;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String rawString = editText.getText().toString();
		// Blank input changes nothing, so the row keeps its earlier label and tag.
		if (!CommonUtils.isBlank(rawString)) {
			textView.setText(rawString);
			// The tag gets the fixed value at customIndex, while the typed text is kept only in
			// the text view.
			view.setTag(owner.subValues[owner.customIndex]);
		}
	}
}
