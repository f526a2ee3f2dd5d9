/*
 * Checks a reset code. The code is decoded by Base64Decoder and decrypted with a DES key built
 * from a string, giving a millisecond timestamp, and the code passes while that time is still
 * ahead.
 */
package com.welvelix.common;

import android.util.Log;

import java.security.Key;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class ResetCodeUtils {
	private static Key createDesKey(String enKey) {
		Key securityKey = null;
		if (enKey != null) {
			try {
				String pwd = null;
				// The key string is padded with '0' characters or cut to 16, e.g. "abc" becomes
				// "abc" followed by thirteen zeros.
				if (enKey.length() < 16) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < 16 - enKey.length(); i++) {
						sb.append("0");
					}
					pwd = enKey + sb.toString();
				} else {
					pwd = enKey.substring(0, 16);
				}

				DESKeySpec desKeySpec = new DESKeySpec(pwd.getBytes());
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
				securityKey = keyFactory.generateSecret(desKeySpec);
			} catch (Exception e) {
				Log.e("Smart AppLock", e.getMessage());
			}
		}
		return securityKey;
	}
	
	public static int attemptLimit = 3;

	/**
	 * Returns true only if the decrypted time is later than now. A null or unusable key,
	 * undecodable content, a failed decryption or non-numeric text all give false.
	 */
	public static boolean isValidResetCode(String deskey, String content) {
		boolean outOfDate = false;
		Key desKey = createDesKey(deskey);
		if (desKey != null) {
			try {
				long thisT = new Date().getTime();
				Cipher de = Cipher.getInstance("DES");
				de.init(2, desKey);
				String date = new String(de.doFinal(Base64Decoder.decode(content)), "UTF8");
				long expireT = Long.parseLong(date.substring(0, date.length()));
				if (thisT - expireT < 0)
					outOfDate = true;
			} catch (Exception localException) {
				Log.e("Smart AppLock", localException.getMessage());
			}

		}
		return outOfDate;
	}

}
