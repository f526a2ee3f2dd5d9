package com.welvelix.common.text;

/**
 * Tells text written in Latin letters from text in other scripts.
 */
public final class StringChecker {

	private StringChecker() {
	}

	/**
	 * True when no character lies beyond the Latin blocks (up to U+024F).
	 */
	public static boolean isLatin(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > '\u024F') {
				return false;
			}
		}
		return true;
	}
}
