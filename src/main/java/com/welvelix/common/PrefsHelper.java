/*
 * Typed read and write helpers over one private SharedPreferences file whose name is held in a
 * static field, so setPrefsName redirects every later call in the process. Setters commit
 * synchronously and return whether the write was stored. Getters return the given default, or 0
 * for longs, when the key is missing.
 */
package com.welvelix.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
	private static String prefsName = "ThinkConfig"; 

	/**
	 * Affects only calls made after it. Values written under the previous name stay in that file.
	 */
	public static void setPrefsName(String name) {
		prefsName = name;
	}

	public static boolean setLong(Context cxt, String key, long value) {
		SharedPreferences.Editor edit = getEditor(cxt);
		if (edit != null) {
			edit.putLong(key, value);
			// commit blocks until the write is stored and reports whether it succeeded, so a
			// caller on the UI thread waits for the disk.
			if (edit.commit()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A missing key reads as 0, which cannot be told apart from a stored 0.
	 */
	public static long getLong(Context cxt, String key) {
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp != null) {
			return sp.getLong(key, 0);
		}
		return 0;
	}

	public static boolean setInt(Context cxt, String key, int value) {
		SharedPreferences.Editor edit = getEditor(cxt);
		if (edit != null){
			edit.putInt(key, value);
			if (edit.commit()) {
				return true;
			}
		}
		return false;
	}

	public static int getInt(Context cxt, String key, int defaultValue) {
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp != null) {
			return sp.getInt(key, defaultValue);
		}
		return defaultValue;
	}

	public static boolean setString(Context cxt, String key, String value) {
		SharedPreferences.Editor edit = getEditor(cxt);
		if (edit != null){
			edit.putString(key, value);
			if (edit.commit()) {
				return true;
			}
		}
		return false;
	}

	public static String getString(Context cxt, String key, String defaultValue) {
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp != null) {
			return sp.getString(key, defaultValue);
		}
		return defaultValue;
	}
	
	public static boolean setBoolean(Context cxt, String key, boolean value) {
		SharedPreferences.Editor edit = getEditor(cxt);
		if (edit != null){
			edit.putBoolean(key, value);
			if (edit.commit()) {
				return true;
			}
		}
		return false;
	}

	public static boolean getBoolean(Context cxt, String key, boolean defaultValue) {
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp != null) {
			return sp.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * Returns null only if getSharedPreferences does; in that case the setters return false.
	 */
	private static SharedPreferences.Editor getEditor(Context cxt) {
		SharedPreferences sp = cxt.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if (sp != null) {
			return sp.edit();
		}
		return null;
	}
}
