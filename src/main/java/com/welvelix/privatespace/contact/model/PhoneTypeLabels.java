/*
 * Maps a phone type number to its display label from the phone_type_labels string array, or
 * returns the caller's custom label for type 0.
 */
package com.welvelix.privatespace.contact.model;

import android.content.res.Resources;

import fbk.tel.antispy.R;

public final class PhoneTypeLabels {

	public static String getDefaultPhoneTypeLabel(final Resources resources) {
		return resources.getStringArray(R.array.phone_type_labels)[0];
	}

	public static String getPhoneTypeLabel(final Resources resources,
			final int type,
			final String label) {
		// Type 0 is a custom type that carries its own label.
		if (type != 0) {
			// Type n reads array index n - 1, so type 1 is the first entry; a negative type or one
			// past the array length throws ArrayIndexOutOfBoundsException.
			return resources.getStringArray(R.array.phone_type_labels)[type - 1];
		} else {
			return label;
		}
	}
}
