package com.welvelix.privatespace;

import android.provider.Settings;

/**
 * 通知相关的常量。
 *
 */
public final class NotificationConstants {

	/**
	 * 空值（null）。
	 */
	public static final String placeholder = null;

	/**
	 * 默认通知声音。
	 */
	public static final String defaultNotificationUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

}
