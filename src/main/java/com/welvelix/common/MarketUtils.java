package com.welvelix.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fbk.tel.antispy.R;

/**
 * Opens this app's page in the market app.
 */
public final class MarketUtils {

	public static void openMarketPage(Context context) throws MarketNotFoundException {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new MarketNotFoundException(context.getString(R.string.dialog_content_no_android_market));
		}
	}

	/**
	 * The app is rated on its market page.
	 */
	public static void rateApp(Context context) throws MarketNotFoundException {
		openMarketPage(context);
	}
}
