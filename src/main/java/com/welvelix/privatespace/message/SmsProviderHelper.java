/*
 * Static helpers over the platform SMS, MMS, conversation-thread and contacts providers. They
 * build selections and URIs, run one ContentResolver query, insert, update or delete, and close
 * every cursor they do not hand back. Eight methods lock on SmsProviderHelper.class, either as
 * static synchronized methods or in an explicit block, so those calls run one at a time. Thread
 * ids come from the mms-sms threadID URI, message ids come from matching on body, date and thread,
 * and received texts are decoded from the intent's PDU extra.
 */
package com.welvelix.privatespace.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Patterns;

import com.welvelix.common.Logger;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsProviderHelper {
	static final Logger logger = new Logger(SmsProviderHelper.class.getSimpleName());
	/**
	 * Base URIs of the platform telephony providers; threadIdUri, queried with recipient
	 * parameters, yields a thread id row, and the inbox URIs narrow to received rows.
	 */
	public static final Uri mmsSmsUri = Uri.parse("content://mms-sms/");
	public static final Uri threadIdUri = Uri.withAppendedPath(mmsSmsUri, "threadID");
	public static final Uri conversationsUri = Uri.withAppendedPath(mmsSmsUri, "conversations");
	public static final Uri smsUri = Uri.parse("content://sms");
	public static final Uri inboxUri = Uri.withAppendedPath(smsUri, "inbox");

	// mms content
	public static final Uri mmsUri = Uri.parse("content://mms");
	public static final Uri mmsInboxUri = Uri.withAppendedPath(mmsUri, "inbox");

	private static final String[] ID_PROJECTION = new String[] { BaseColumns._ID };

	// matches a recipient of the form "Name <address>", the address is group 2
	public static final Pattern RECIPIENT_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");

	/**
	 * Matches a whole string made of one double-quoted run with optional whitespace around it,
	 * capturing the text between the quotes as group 1, e.g. '  "abc" ' gives abc.
	 */
	public static final Pattern QUOTED_PATTERN = Pattern.compile("\\s*\"([^\"]*)\"\\s*");

	public synchronized static int getUnreadSmsCount(Context context, long threadId, String body) {
		return queryUnreadSmsCount(context, threadId, body);
	}

	public synchronized static long findMessageId(Context context, long threadId, long date, String body, int msgType) {
		long messageId = 0;

		// sqlEscapeString wraps the body in quotes and doubles any quotes inside it, so the body
		// cannot end the literal early; the date and thread parts are numbers appended as they
		// are.
		String selection = "body = " + DatabaseUtils.sqlEscapeString(body);

		if (threadId <= 0) {
			return messageId;
		}

		logger.debug("Trying to find message ID");
		// type 1 (MMS) compares the date in seconds, SMS in milliseconds
		if (1 == msgType) {
			// Example: with msgType 1 and date 12345678, the selection compares date = 12345; any
			// other type compares 12345678.
			selection += " and date = " + (date / 1000);
		} else {
			selection += (" and date = " + date);
		}

		selection += (" and thread_id =" + threadId);

		// The query goes to the single-conversation URI, and the first row of the date-descending
		// result, which is the newest match, supplies the id; 0 means no row matched or the thread
		// id was not positive.
		Uri uri = ContentUris.withAppendedId(conversationsUri, threadId);
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { BaseColumns._ID, "date", "thread_id",
			"body" }, selection, null, "date DESC");

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					messageId = cursor.getLong(0);
					logger.debug("Message id found = " + messageId);
					logger.debug("Timestamp = " + cursor.getLong(1));
				}
			} finally {
				cursor.close();
			}
		}

		return messageId;

	}

	/**
	 * Works like findMessageId but queries the sms table and also matches on address; a null
	 * address becomes the text null through String.valueOf. Query or read failures are logged and
	 * leave the result at 0.
	 */
	public synchronized static long findSmsMessageId(Context context, long threadId, String address, long date, String body) {
		long messageId = 0;

		String selection = "body = " + DatabaseUtils.sqlEscapeString(body);

		if (threadId <= 0) {
			return messageId;
		}

		logger.debug("Trying to find message ID");
		selection += (" and date = " + date);
		selection += (" and address =" + DatabaseUtils.sqlEscapeString(String.valueOf(address)));
		selection += (" and thread_id =" + threadId);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(smsUri,
					new String[] { BaseColumns._ID, "date", "thread_id",
				"body" }, selection, null, "date DESC");
		} catch (SQLiteException e) {
			logger.error("SQLiteException the cusor query");
		} catch (Exception e) {
			logger.error("Exception in the cusor query");
		} finally {
			// Reading happens in the finally block, which runs whether or not the query threw; a
			// failed query leaves cursor null and so the result stays 0.
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						messageId = cursor.getLong(0);
						logger.debug("Message id found = " + messageId);
						logger.debug("Timestamp = " + cursor.getLong(1));
					}
				} catch (SQLiteException e) {
					logger.error("SQLiteException the cusor query");
				} catch (Exception e) {
					logger.error("Exception in the cusor query");
				} finally {
					cursor.close();
				}
			}
		}

		return messageId;
	}

	/**
	 * Asks the mms-sms provider for the thread of this recipient set, adding each recipient as one
	 * repeated recipient parameter, so an empty set adds none. Throws IllegalArgumentException
	 * when the provider returns no cursor or no rows.
	 */
	public static long getOrCreateThreadId(Context context, Set<String> recipients) {
		Uri.Builder uriBuilder = threadIdUri.buildUpon();

		for (String recipient : recipients) {
			boolean isEmail;
			if (TextUtils.isEmpty(recipient)) {
				isEmail = false;
			} else {
				isEmail = Patterns.EMAIL_ADDRESS.matcher(extractAddress(recipient)).matches();
			}
			if (isEmail) {
				recipient = extractAddress(recipient);
			}

			uriBuilder.appendQueryParameter("recipient", recipient);
		}

		Uri uri = uriBuilder.build();
		Cursor cursor = context.getContentResolver().query(uri, ID_PROJECTION, null, null, null);
		logger.debug("getOrCreateThreadId cursor cnt: " + (cursor != null ? cursor.getCount() : 0));
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getLong(0);
				} else {
					logger.error("getOrCreateThreadId returned no rows!");
				}
			} finally {
				cursor.close();
			}
		}

		logger.error("getOrCreateThreadId failed with uri " + uri.toString());
		throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
	}

	/**
	 * Insert SMS
	 * 
	 * @param context Context
	 * @param threadId FK Thread ID
	 * @param address Address (Phone number)
	 * @param body Contents
	 * @param timeSentInMs Time in ms
	 * @param type Message type
	 * @param isRead Whether the message is read.
	 * @return uri of insert sms
	 */
	public static Uri insertSmsInThread(Context context, long threadId, String address, String body, long timeSentInMs, int type, boolean isRead) {
		// read is stored as 1 or 0, the same encoding that markMessageAsRead writes.
		ContentValues values = new ContentValues();
		values.put("thread_id", threadId);
		values.put("address", address);
		values.put("body", body);
		values.put("date", timeSentInMs);
		values.put("type", type);
		values.put("read", isRead ? 1 : 0);
		ContentResolver resolver = context.getContentResolver();
		return resolver.insert(smsUri, values);
	}

	/**
	 * Only address and body are supplied; thread, date, type and read are not set here.
	 */
	public static Uri insertInboxSms(Context context, String address, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		ContentResolver resolver = context.getContentResolver();
		return resolver.insert(inboxUri, values);
	}

	/**
	 * Same columns as insertSmsInThread except that no thread_id value is supplied.
	 */
	public static Uri insertSms(Context context, String address, String body, long timeSentInMs, int type, boolean isRead) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", timeSentInMs);
		values.put("type", type);
		values.put("read", isRead ? 1 : 0);
		ContentResolver resolver = context.getContentResolver();
		return resolver.insert(smsUri, values);
	}

	/**
	 * Retrieve a person by searching an email address.
	 * 
	 * @param search
	 *            any email address.
	 */
	public static ContactPerson getContactByEmail(final Context context, final String search) {
		// Locks the same class monitor as the synchronized static methods, so this lookup waits
		// for them. A search of the form Name <address> is reduced to the address before encoding.
		// A query exception returns null, and only the first matching row is used.
		synchronized (SmsProviderHelper.class) {
			if (search == null) {
				return null;
			}
			String displayName = null;

			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						Uri.withAppendedPath(
								ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(extractAddress(search))),
								new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
										ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
										ContactsContract.CommonDataKinds.StructuredName.LOOKUP_KEY },
										null, // selection
										null, // selectionArgs
										null); // sortOrder
			} catch (Exception exception) {
				logger.debug("getContactByEmail(): " + exception.toString());
				return null;
			}

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						String id = String.valueOf(cursor.getLong(0));
						displayName = cursor.getString(1);
						String key = cursor.getString(2);
						logger.debug("Found person: " + id + ", " + displayName + ", " + key);
						// ContactPerson takes id, lookup key, then display name.
						return new ContactPerson(id, key, displayName);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	public static ContactPerson getContactByPhoneNumber(final Context context, final String phoneNumber) {
		synchronized (SmsProviderHelper.class) {
			if (phoneNumber == null) {
				return null;
			}
			// Looks the number up through the PhoneLookup filter URI, which applies the contacts
			// provider's own number matching. The first row gives id, display name and lookup key,
			// and no rows give null.
			Cursor cursor = context.getContentResolver().query(
					Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
					new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
							ContactsContract.PhoneLookup.LOOKUP_KEY }, null, null, null);

			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						String id = String.valueOf(cursor.getLong(0));
						String displayName = cursor.getString(1);

						String key = cursor.getString(2);

						logger.debug("Found person: " + id + ", " + displayName + ", " + key);
						return new ContactPerson(id, key, displayName);
					}
				} finally {
					cursor.close();
				}
			}
			return null;
		}
	}

	private static final String extractAddress(final String address) {
		Matcher matcher = RECIPIENT_PATTERN.matcher(address);
		if (matcher.matches()) {
			return matcher.group(2);
		}
		return address;
	}

	public synchronized static void markMessageAsRead(Context context, long messageId, int msgType) {
		if (messageId > 0) {

			ContentValues values = new ContentValues(1);
			values.put("read", 1);

			Uri uri;
			// Type 1 updates the row under the MMS inbox and type 0 the SMS row; any other type
			// returns without an update. A failed update is swallowed and logged as result 0.
			if (1 == msgType) {
				uri = Uri.withAppendedPath(mmsInboxUri, String.valueOf(messageId));
			} else if (0 == msgType) {
				uri = Uri.withAppendedPath(smsUri, String.valueOf(messageId));
			} else {
				return;
			}

			ContentResolver resolver = context.getContentResolver();
			int result = 0;
			try {
				result = resolver.update(uri, values, null, null);
			} catch (Exception e) {
				// ignore exception.
			}
			logger.debug(String.format("message id = %s marked as read, result = %s", messageId, result));
		}
	}

	/**
	 * Aggregates the pdus found within SmsReceiver into SMS messages.
	 * 
	 * @param intent
	 *            When an intent is fired, this will aggregate the Pdus.
	 * @return the messages built from the pdus, or null if there are none.
	 */
	public final static SmsMessage[] getSmsMessagesFromIntent(Intent intent) {
		// The pdus extra is an array whose elements are cast to byte[]; a missing or empty array
		// gives null rather than an empty array.
		Object[] messages = (Object[]) intent.getSerializableExtra("pdus");

		byte[][] pduObjs = null;

		if (messages == null) {
			return null;
		}
		if (messages.length == 0) {
			return null;
		}

		pduObjs = new byte[messages.length][];

		for (int i = 0; i < messages.length; i++) {
			pduObjs[i] = (byte[]) messages[i];
		}

		byte[][] pdus = new byte[pduObjs.length][];
		int pduCount = pdus.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];

		// One SmsMessage is decoded per PDU, in the order the extra lists them, so a multipart
		// text comes back as several entries.
		for (int i = 0; i < pduCount; i++) {
			pdus[i] = pduObjs[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}
		return msgs;
	}

	/**
	 * Counts unread rows across the whole inbox, not per thread; threadId matters only at the end.
	 * When a body is given and the newest unread row's body differs from it, 1 is added: 2 unread
	 * rows with newest body x and msgBody y give 3.
	 */
	private static int queryUnreadSmsCount(Context context, long threadId, String msgBody) {
		logger.debug("getUnreadSmsCount()");
		int unreadsCount = 0;
		Cursor cursor = null;
		cursor = context.getContentResolver().query(inboxUri, new String[] { BaseColumns._ID, "body" },
				"read=0", null, "date DESC");
		if (cursor != null) {
			try {
				unreadsCount = cursor.getCount();
				if (msgBody != null && unreadsCount > 0) {
					if (cursor.moveToFirst()) {
						if (!msgBody.equals(cursor.getString(1))) {
							logger.debug("getUnreadSmsCount(): most recent message did not match body, adding 1 to count");
							unreadsCount++;
						}
					}
				}
			} finally {
				cursor.close();
			}
		}

		// A zero count with a positive thread id is raised to 1.
		if (unreadsCount == 0 && threadId > 0) {
			unreadsCount = 1;
		}

		logger.debug("getUnreadSmsCount(): unread count = " + unreadsCount);

		return unreadsCount;
	}

	/**
	 * Does nothing for ids of 0 or below. The row is marked read before it is deleted. Type 1
	 * deletes from the MMS table itself rather than its inbox, type 0 deletes from SMS, and other
	 * types stop after the read-marking step, which itself skips them.
	 */
	public static void deleteMessage(Context context, long id, int msgType) {
		if (id > 0) {
			logger.debug("id of message to delete is " + id);

			markMessageAsRead(context, id, msgType);

			Uri uri;
			if (1 == msgType) {
				uri = Uri.withAppendedPath(mmsUri, String.valueOf(id));
			} else if (0 == msgType) {
				uri = Uri.withAppendedPath(smsUri, String.valueOf(id));
			} else {
				return;
			}

			int messagesDeleted = 0;
			try {
				// A failed delete is logged and counted as 0 rows.
				messagesDeleted = context.getContentResolver().delete(uri, null, null);
			} catch (Exception exception) {
				logger.debug("deleteMessage(): Problem deleting message - " + exception.toString());
			}
			logger.debug("Messages deleted: " + messagesDeleted);
		}
	}

	/**
	 * Single-address form of the thread lookup: a null address, no cursor or no row all give 0
	 * instead of throwing.
	 */
	public static synchronized long getThreadIdForAddress(final Context context, final String address) {
		long threadId = 0;
		if (address == null) {
			return threadId;
		}

		Uri.Builder uriBuilder = threadIdUri.buildUpon();
		uriBuilder.appendQueryParameter("recipient", address);

		Cursor cursor = context.getContentResolver().query(uriBuilder.build(), new String[] { BaseColumns._ID }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					threadId = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}

		return threadId;
	}

	public static SmsItemCursor getSmsByAddress(Context context, String address) {
		SmsItemCursor smsCursor = null;
		// Matches rows whose address equals the argument exactly or under PHONE_NUMBERS_EQUAL with
		// 0 as its third argument; the same value is bound to both placeholders.
		String selection = "address=?";
		selection += " OR ";
		selection += String.format("PHONE_NUMBERS_EQUAL(address, ?, %d)", 0);

		Cursor cursor = context.getContentResolver().query(
				smsUri,
				new String[] { BaseColumns._ID, "thread_id", "address",
						"date",
						"body", "type",
						"read" }, selection, new String[] { address, address }, "date"
				+ " DESC");

		if (cursor != null) {
			// An empty result closes the cursor and returns null; a non-empty one stays open
			// inside the returned SmsItemCursor.
			if (cursor.moveToFirst()) {
				smsCursor = new SmsItemCursor(context, cursor);
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return smsCursor;
	}

	/**
	 * Uses the same address matching as getSmsByAddress, returns only the row count and closes the
	 * cursor; a null cursor gives 0.
	 */
	public static int getMessageCountByAddress(Context context, String address) {
		synchronized (SmsProviderHelper.class) {
			int count = 0;
			String selection = "address=?";
			selection += " OR ";
			selection += String.format("PHONE_NUMBERS_EQUAL(address, ?, %d)", 0);

			Cursor cursor = context.getContentResolver().query(smsUri,
					new String[] { BaseColumns._ID, "thread_id", "address",
					"date", "body", "type" }, selection,
					new String[] { address, address }, "date DESC");

			if (cursor != null) {
				try {
					count = cursor.getCount();
				} finally {
					cursor.close();
				}
			}

			return count;
		}
	}

}
