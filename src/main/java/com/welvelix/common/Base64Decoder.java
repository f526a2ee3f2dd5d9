package com.welvelix.common;

/**
 * A converter used for converting BASE64 strings back to bytes.
 */
public final class Base64Decoder {

	/**
	 * Line separator string. This is the value of
	 * <code>line.separator</code> property.
	 */
	private static final String lineSeparator = (String) System.getProperty("line.separator");

	/**
	 * Mapping table from 6-bit nibbles to Base64 characters.
	 */
	private static final char[] encodeTable = new char[64];
	static {
		int i = 0;
		for (char c = 'A'; c <= 'Z'; encodeTable[i++] = c++) {
			;
		}

		for (char c = 'a'; c <= 'z'; c = (char) (c + 1)) {
			encodeTable[i++] = c;
		}

		for (char c = '0'; c <= '9'; c = (char) (c + 1)) {
			encodeTable[i++] = c;
		}

		encodeTable[i++] = '+';
		encodeTable[i++] = '/';
	}

	/**
	 * Mapping table from Base64 characters to 6-bit nibbles.
	 */
	private static final byte[] decodeTable = new byte[128];
	static {
		for (int i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = -1;
		}
		for (int i = 0; i < 64; i++) {
			decodeTable[encodeTable[i]] = (byte) i;
		}
	}

	/**
	 * Decodes the given Base64 string to a byte array. This method does not
	 * consider end of lines! They are treated as invalid characters!
	 * 
	 * @return None <code>null</code> byte array of the Base64.
	 * @throws IllegalArgumentException
	 *             if the input string is not a valid Base64-encoded string
	 */
	public static byte[] decode(String str) {
		char[] s = str.toCharArray();
		int off = 0;
		int sLen = s.length;

		if (sLen % 4 != 0) {
			throw new IllegalArgumentException(
					"Length of Base64 encoded input string is not a multiple of 4.");
		}

		while (sLen > 0 && s[off + sLen - 1] == '=') {
			--sLen;
		}

		int len = (sLen * 3) / 4;
		byte[] d = new byte[len];

		int endIndex = off + sLen;
		int sIx = off;
		int dIx = 0;
		while (sIx < endIndex) {

			char i0 = s[sIx++];
			char i1 = s[sIx++];
			char i2 = sIx < endIndex ? s[sIx++] : 'A';
			char i3 = sIx < endIndex ? s[sIx++] : 'A';

			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}
			int b0 = decodeTable[i0];
			int b1 = decodeTable[i1];
			int b2 = decodeTable[i2];
			int b3 = decodeTable[i3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
				throw new IllegalArgumentException(
						"Illegal character in Base64 encoded data.");
			}

			int o0 = (b0 << 2) | (b1 >>> 4);
			int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
			int o2 = ((b2 & 3) << 6) | b3;
			d[dIx++] = (byte) o0;
			if (dIx < len) {
				d[dIx++] = (byte) o1;
			}
			if (dIx < len) {
				d[dIx++] = (byte) o2;
			}
		}

		return d;
	}
}
