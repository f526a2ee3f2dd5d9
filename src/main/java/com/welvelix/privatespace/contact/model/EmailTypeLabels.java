package com.welvelix.privatespace.contact.model;

import android.content.res.Resources;

import fbk.tel.antispy.R;

public final class EmailTypeLabels {

	public static String getEmailTypeLabel(final Resources resources,
			final int type,
			final String label) {
		// Type 0 is a custom type that carries its own label.
		if (type != 0) {
			// Types from 1 upward index the array from its first entry, so type 2 reads entry 1; a
			// type past the end of the array throws.
			return resources.getStringArray(R.array.email_type_labels)[type - 1];
		} else {
			return label;
		}
	}
}
