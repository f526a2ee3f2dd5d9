/*
 * Plain record of one queued lookup: the row position, the number, and the name and number type
 * that row held.
 */
package com.welvelix.privatespace;

final class CallLogLookup {
	int position;
	String number;
	String name;
	String numberType;
}
