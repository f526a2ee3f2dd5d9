package com.welvelix.privatespace.contact.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Holds the raw photo bytes of one contact with its id and the contact id it is saved under.
 */
public final class ContactPhoto {
	private long contactId;

	private byte[] data;

	private long targetContactId;

	/** The photos row id; nothing reads it back. */
	private long id;

	/**
	 * The contact id.
	 */
	public final long getContactId() {
		return contactId;
	}

	/**
	 * The contact id.
	 */
	public final void setContactId(final long contactId) {
		this.contactId = contactId;
	}

	public final void setId(final long id) {
		this.id = id;
	}

	/**
	 * The image data.
	 */
	public final void setData(final byte[] data) {
		this.data = data;
	}

	/**
	 * The contact id the photo is saved under.
	 */
	public final void setTargetContactId(final long targetContactId) {
		this.targetContactId = targetContactId;
	}

	/**
	 * The image data.
	 */
	public final byte[] getData() {
		return data;
	}

	/**
	 * The bitmap.
	 */
	public final Bitmap getBitmap() {
		// A null array throws here, so check hasData first; bytes that cannot be decoded give a
		// null bitmap.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * The contact id the photo is saved under.
	 */
	public final long getTargetContactId() {
		return targetContactId;
	}

	/**
	 * Has the contact picture.
	 */
	public final boolean hasData() {
		// An empty array counts as having no photo.
		return data != null && data.length > 0;
	}
}
