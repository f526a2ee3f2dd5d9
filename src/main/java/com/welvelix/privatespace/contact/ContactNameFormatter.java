package com.welvelix.privatespace.contact;

import android.icu.text.Transliterator;

/**
 * Turns a name in any script into Latin letters, for sorting and sectioning.
 */
public final class ContactNameFormatter {

	private static final Transliterator TO_LATIN = Transliterator
			.getInstance("Any-Latin; Latin-ASCII");

	private ContactNameFormatter() {
	}

	public static String formatContactName(String name) {
		return TO_LATIN.transliterate(name);
	}
}
