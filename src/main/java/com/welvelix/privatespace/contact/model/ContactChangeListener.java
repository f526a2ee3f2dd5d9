/*
 * Callback interface with one no-argument method, onChanged, for change notices.
 */
package com.welvelix.privatespace.contact.model;

public interface ContactChangeListener {
	public void onChanged();
}
