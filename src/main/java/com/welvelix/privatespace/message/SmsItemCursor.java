/*
 * Wraps an SMS cursor so that list code can fetch MessageItem objects by position. The constructor
 * resolves the seven column indexes once, and getItem moves the cursor and builds an item from
 * those indexes. If any column is missing, the wrapped cursor is closed and dropped, which leaves
 * an empty wrapper.
 */
package com.welvelix.privatespace.message;

import android.content.Context;
import android.database.Cursor;

import com.welvelix.privatespace.message.database.BaseCursorWrapper;

public final class SmsItemCursor extends BaseCursorWrapper {
    private Context context;

    public SmsItemCursor(Context context, Cursor cursor) {
	super(cursor);
	this.context = context;

	if (null != this.cursor) {
	    if (!bindColumnIndexes()) {
		SmsProviderHelper.logger.error("set indexes failed");
		this.cursor.close();
		// Nulling the cursor and zeroing count makes every later getItem return null instead of
		// touching a closed cursor.
		this.cursor = null;
		this.count = 0;
	    }
	}
    }

    private int idColumn;
    private int threadIdColumn;
    private int addressColumn;
    private int dateColumn;
    private int bodyColumn;
    private int readColumn;
    private int typeColumn;

    private MessageItem buildMessageItem(Cursor cursor) {

	if (null != cursor) {
	    try {
		long id = cursor.getLong(idColumn);
		long thread_id = cursor.getLong(threadIdColumn);
		String address = cursor.getString(addressColumn);
		long date = cursor.getLong(dateColumn);
		String body = cursor.getString(bodyColumn);
		int type = cursor.getInt(typeColumn);
		// The item receives an unread flag, not a read flag: a read value of 0 becomes 1, and any
		// other value becomes 0.
		boolean isUnread = (0 == cursor.getInt(readColumn));
		return new MessageItem(context, address, body, date, thread_id, isUnread ? 1 : 0, id, type);
	    } catch (IllegalArgumentException iae) {
		SmsProviderHelper.logger.error("column not exist in the cusor");
	    }
	}

	return null;
    }

    private boolean bindColumnIndexes() {
	try {
	    idColumn = cursor.getColumnIndexOrThrow("_id");
	    threadIdColumn = cursor.getColumnIndexOrThrow("thread_id");
	    addressColumn = cursor.getColumnIndexOrThrow("address");
	    dateColumn = cursor.getColumnIndexOrThrow("date");
	    bodyColumn = cursor.getColumnIndexOrThrow("body");
	    readColumn = cursor.getColumnIndexOrThrow("read");
	    typeColumn = cursor.getColumnIndexOrThrow("type");
	} catch (IllegalArgumentException iae) {
	    SmsProviderHelper.logger.error("column not exist in the cusor");
	    return false;
	}
	return true;
    }

    public final Object getItem(int position) {

	MessageItem messageItem = null;

	// Positions at or past count yield null. The wrapped cursor's position is moved here, so it is
	// shared state between calls.
	if (position < count) {
	    cursor.moveToPosition(position);
	    messageItem = buildMessageItem(cursor);
	}

	return messageItem;
    }
}
