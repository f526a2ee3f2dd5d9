/*
 * Reads and writes contact photos in the photos table of private.db, where each row links image
 * bytes in data to a contact through contact_id. Delete, insert and update are keyed on the
 * photo's target contact id, which must be positive. Each of them that succeeds sends a broadcast
 * so listeners can reload. getPhoto returns one photo object even when nothing is stored, while
 * getPhotos returns one entry per stored row for a batch of contact ids.
 */
package com.welvelix.privatespace.contact.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.model.ContactPhoto;
import com.welvelix.privatespace.database.DatabaseManager;

import java.util.ArrayList;

/**
 * The Class ContactPhotoDao.
 */
public class ContactPhotoDao {

	/**
	 * The Constant LOG.
	 */
	private static final Logger LOG = new Logger(ContactPhotoDao.class.getSimpleName());

	/**
	 * The context.
	 */
	private Context context;

	/**
	 * The database helper.
	 */
	private DatabaseManager databaseHelper;

	/**
	 * Instantiates a new contact photo dao.
	 * 
	 * @param context
	 *            the context
	 */
	public ContactPhotoDao(Context context) {
		// The context is kept only to send the update broadcast.
		this.context = context;
		databaseHelper = new DatabaseManager(context, "private.db");
	}

	/** Notifies listeners that the photos table changed. */
	private void sendUpdateBroadcast() {
		// Receivers register for this exact action string; each successful insert, update or
		// delete sends it.
		Intent intent = new Intent("welvelix.contacts.photos.udpate");
		context.sendBroadcast(intent);
	}

	/**
	 * Gets the photo.
	 * 
	 * @param contactId
	 *            the contact id
	 * @return the photo
	 */
	public final ContactPhoto getPhoto(long contactId) {

		// Never returns null: with no stored row the result carries only the requested contactId,
		// and its id and data are left unset.
		ContactPhoto photo = new ContactPhoto();
		photo.setContactId(contactId);
		SQLiteDatabase db = DatabaseManager.getReadableDatabase();

		/* Query the photos table by contact_id */
		Cursor cursor = null;
		try {
			cursor = db.query("photos", new String[] {
					"_id", "data" },
					"contact_id = ?",
					new String[] { String.valueOf(contactId) }, null, null, null, "1");
			// The query's limit of one means only the first row for this contact is read.
			if (cursor.moveToFirst()) {
				int idIndex = cursor
						.getColumnIndexOrThrow("_id");
				int photoIndex = cursor
						.getColumnIndexOrThrow("data");
				photo.setId(cursor.getLong(idIndex));
				photo.setData(cursor.getBlob(photoIndex));
			}
		} catch (IllegalArgumentException e) {
			LOG.error("column not exist in the cusor");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return photo;
	}

	/**
	 * Gets photo data for a list of contact ids.
	 */
	public final ArrayList<ContactPhoto> getPhotos(ArrayList<Long> contactIds) {
		// One placeholder per id: three ids give contact_id IN(?,?,?), and args binds the ids as
		// strings in the same order.
		StringBuilder selection = new StringBuilder();
		int count = contactIds.size();
		selection.append("contact_id");
		selection.append(" IN(");
		for (int i = 0; i < count; i++) {
			if (i != 0) {
				selection.append(',');
			}
			selection.append('?');
		}
		selection.append(')');

		ArrayList<String> args = new ArrayList<String>();
		for (Long id : contactIds) {
			args.add(String.valueOf(id.longValue()));
		}

		ArrayList<ContactPhoto> photos = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getReadableDatabase();
			cursor = db.query("photos", null, selection.toString(),
					args.toArray(new String[0]), null, null, null);
			// Returns null when a column is missing; otherwise a list, possibly empty, with one
			// entry per photo row found, carrying contact id and data but not the row _id.
			if (cursor != null) {
				int contactIdIndex = cursor
						.getColumnIndexOrThrow("contact_id");
				int photoIndex = cursor
						.getColumnIndexOrThrow("data");
				photos = new ArrayList<ContactPhoto>();
				while (cursor.moveToNext()) {
					ContactPhoto photo = new ContactPhoto();
					photo.setContactId(cursor.getLong(contactIdIndex));
					photo.setData(cursor.getBlob(photoIndex));
					photos.add(photo);
				}
			}
		} catch (IllegalArgumentException e) {
			LOG.error("column not exist in the cusor");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return photos;
	}

	/**
	 * Success means exactly one row deleted; zero or several rows log a warning, return false and
	 * send no broadcast.
	 */
	public final boolean deletePhoto(ContactPhoto photo) {
		boolean result = false;
		// getTargetContactId supplies the contact id for delete, insert and update. Zero or negative
		// throws before the database is touched.
		long contactId = photo.getTargetContactId();
		if (contactId <= 0) {
			throw new IllegalStateException(
					"contact id is invalid when delete ContactPhoto");
		}
		SQLiteDatabase db = DatabaseManager.getWritableDatabase();
		int rows = db.delete("photos", "contact_id = ?",
				new String[] { String.valueOf(contactId) });
		if (1 != rows) {
			LOG.warn("fail to delete photo, contactId=" + contactId);
		} else {
			sendUpdateBroadcast();
			result = true;
		}
		return result;
	}

	/**
	 * Stores contact_id and the image bytes; the row id is returned as SQLite gives it.
	 */
	public final long insertPhoto(ContactPhoto photo) {
		long contactId = photo.getTargetContactId();
		if (contactId <= 0) {
			throw new IllegalStateException(
					"contact id is invalid when insert ContactPhoto");
		}

		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("data", photo.getData());

		SQLiteDatabase db = DatabaseManager.getWritableDatabase();
		long res = db.insert("photos", null, values);
		// The broadcast goes out only once the row is stored. insert returns -1 when it fails.
		if (res != -1) {
			sendUpdateBroadcast();
		}
		return res;
	}


	/**
	 * Overwrites data on the target contact's row, writing the same contact_id back; success and
	 * the broadcast need exactly one updated row.
	 */
	public final boolean updatePhoto(ContactPhoto photo) {
		boolean result = false;
		// Used only in the log message; the update is keyed on the getTargetContactId value.
		long id = photo.getContactId();

		long contactId = photo.getTargetContactId();
		if (contactId <= 0) {
			throw new IllegalStateException(
					"contact id is invalid when update ContactPhoto");
		}

		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("data", photo.getData());

		SQLiteDatabase db = DatabaseManager.getWritableDatabase();
		int row = db.update("photos", values, "contact_id = ?", 
				new String[] { String.valueOf(contactId) });
		if (row != 1) {
			LOG.error("Error occured when update contact, id=" + id);
		} else {
			result = true;
			sendUpdateBroadcast();
		}
		return result;

	}

}
