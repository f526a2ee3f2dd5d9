package com.welvelix.common;

/**
 * No market app could open the page; the message says why and is shown to the user.
 */
public final class MarketNotFoundException extends Exception {
	public MarketNotFoundException(String message) {
		super(message);
	}
}
