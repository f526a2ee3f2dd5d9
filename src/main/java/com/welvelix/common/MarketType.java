/*
 * Enumerates two market kinds with no fields or behavior of their own.
 */
package com.welvelix.common;

public enum MarketType {
	AndroidMarket,
	AmazonMarket
}
