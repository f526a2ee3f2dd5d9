/*
 * One phone or email entry of a ContactCard, holding its type, label, value, primary flag and
 * owning card.
 */
package com.welvelix.privatespace.contact.model;

public final class ContactDataItem {

	public ContactDataItem(final ContactCard owner) {
		this.owner = owner;
	}

	public int type;

	public String label;

	public String number;

	public boolean primary;

	final ContactCard owner;
}
