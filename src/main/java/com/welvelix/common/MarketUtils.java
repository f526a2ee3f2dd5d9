package com.welvelix.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fbk.tel.antispy.R;

/**
 * Opens this app's page, or its publisher's apps, in the market app that market names.
 */
public final class MarketUtils {

	static MarketType market = MarketType.AndroidMarket;

	private static void open(Context context, String androidUri, String amazonUri)
			throws MarketNotFoundException {
		boolean amazon = market == MarketType.AmazonMarket;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(amazon ? amazonUri : androidUri));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new MarketNotFoundException(context.getString(amazon
					? R.string.dialog_content_open_amazon_market_failed
					: R.string.dialog_content_no_android_market));
		}
	}

	/**
	 * The publisher's other apps.
	 */
	public static void openMarketPage(Context context) throws MarketNotFoundException {
		open(context, "market://search?q=pub:welvelix",
				"amzn://apps/android?p=" + context.getPackageName() + "&showAll=1");
	}

	/**
	 * The app is rated on its market page.
	 */
	public static void rateApp(Context context) throws MarketNotFoundException {
		String pkg = context.getPackageName();
		open(context, "market://details?id=" + pkg, "amzn://apps/android?p=" + pkg);
	}
}
