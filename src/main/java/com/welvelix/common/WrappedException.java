/*
 * Checked exception that carries a message plus the exception that caused it.
 */
package com.welvelix.common;

public final class WrappedException extends Exception {
	public WrappedException(String message, Exception e) {
		super(message, e);
	}
}
