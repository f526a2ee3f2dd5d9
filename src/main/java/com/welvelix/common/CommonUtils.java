/*
 * Static helpers for the UI layer: a prefix check and a blank check on strings, short and long
 * toasts, a jump to the home screen, date formatting in the default locale and time zone, and
 * one-shot vibration and sound playback. The vibration and sound methods lock on the class object,
 * so calls to either of them run one at a time.
 */
package com.welvelix.common;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	static final Logger logger = new Logger(CommonUtils.class.getSimpleName());

	/**
	 * True when the shorter string is a prefix of the longer, e.g. ("abc", "ab") is true. With
	 * equal lengths b counts as the longer, so the result is true only when the two are equal. A
	 * null argument throws.
	 */
	public static boolean oneStartsWithOther(String a, String b) {
		String longOne, shortOne;
		if (a.length() > b.length()) {
			longOne = a;
			shortOne = b;
		} else {
			longOne = b;
			shortOne = a;
		}
		if (longOne.startsWith(shortOne)) {
			return true;
		}
		return false;
	}

	public static boolean isBlank(String str) {
		return str == null
				|| str.trim().length() <= 0;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void goHome(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an activity.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
	}

	public static String formatDate(long millis) {
		Date d = new Date();
		d.setTime(millis);
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe, so no
		// instance is shared between threads.
		return new SimpleDateFormat("MM/dd").format(d);
	}

	public static String formatDateTime(long millis) {
		Date d = new Date();
		d.setTime(millis);
		return new SimpleDateFormat("MM.dd HH:mm").format(d);
	}

	public static String formatTime(long millis) {
		Date d = new Date();
		d.setTime(millis);
		return new SimpleDateFormat("HH:mm").format(d);
	}

	public static void vibrate(Context context, long[] pattern) {
		synchronized (CommonUtils.class) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(pattern, -1);
		}
	}
	
	public static void playAudio(Context context, Uri alertSound) {
		playAudioTimed(context, alertSound, 0);
	}

	public static void playAudioTimed(Context context, Uri alertSound, long timeToWait) {
		synchronized (CommonUtils.class) {
			try {
				MediaPlayer mp = MediaPlayer.create(context, alertSound);
				if (mp != null) {
					mp.setLooping(false);
					mp.start();
					if (timeToWait > 0) {
						new AudioStopThread(timeToWait, mp).start();
					} else {
						// Played to the end: the player is released when it completes.
						mp.setOnCompletionListener(MediaPlayer::release);
					}
				}
			} catch (Exception e) {
				logger.info(e.toString());
			}
		}
	}
}
