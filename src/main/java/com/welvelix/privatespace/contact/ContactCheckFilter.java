/*
 * Reports whether the list row at a given position is checked.
 */
package com.welvelix.privatespace.contact;

public interface ContactCheckFilter {

	public abstract boolean isChecked(int position);
}
