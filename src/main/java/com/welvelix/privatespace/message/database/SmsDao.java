/*
 * Stores and reads SMS rows in the sms table of the private.db database through DatabaseManager.
 * readMessage turns the current cursor row into an SmsRecord and is shared with
 * SmsCursor.getMessage. Methods that return a Cursor hand it back positioned on the first row, or
 * return null when nothing matches, and the caller must close it. Methods that return a record, id
 * or count close their own cursors. Rows of type 3 are drafts: thread queries leave them out, and
 * getLatestDraft reads only them.
 */
package com.welvelix.privatespace.message.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.database.DatabaseManager;
import com.welvelix.privatespace.message.model.SmsRecord;

public class SmsDao {
	static final Logger log = new Logger(SmsDao.class.getName());
	private DatabaseManager dbHelper;

	public SmsDao(Context context) {
		dbHelper = new DatabaseManager(context, "private.db");
	}

	/**
	 * Reads the row the cursor is on. A missing column raises IllegalArgumentException, which is
	 * logged and turns into a null result.
	 */
	public static SmsRecord readMessage(Cursor cursor) {
	    SmsRecord msg = null;
	    try {
    		int idColumn = cursor.getColumnIndexOrThrow("_id");
    		int threadIdColumn = cursor.getColumnIndexOrThrow("thread_id");
    		int contactIdColumn = cursor.getColumnIndexOrThrow("contact_id");
    		int addressColumn = cursor.getColumnIndexOrThrow("phone_number");
    		int dateColumn = cursor.getColumnIndexOrThrow("date");
    		int bodyColumn = cursor.getColumnIndexOrThrow("body");
    		int readColumn = cursor.getColumnIndexOrThrow("read");
    		int typeColumn = cursor.getColumnIndexOrThrow("type");
    		int directionColumn = cursor.getColumnIndexOrThrow("direction");
    
    		if (cursor != null) {
    			msg = new SmsRecord();
                msg.setThreadId(cursor.getLong(threadIdColumn));
                msg.setId(cursor.getLong(idColumn));
                msg.setContactId(cursor.getLong(contactIdColumn));
    			msg.setAddress(cursor.getString(addressColumn));
    			msg.setDate(cursor.getLong(dateColumn));
    			msg.setBody(cursor.getString(bodyColumn));
    			msg.setType(cursor.getInt(typeColumn));
    			
    			// Direction and read are stored as integers; only 1 maps to true, and any other
    			// value maps to false.
    			if(cursor.getInt(directionColumn) == 1){
    	            msg.setDirection(true);
    	        }else{
    	            msg.setDirection(false);
    	        }
    
    			if (cursor.getInt(readColumn) == 1) {
    				msg.setRead(true);
    			} else {
    				msg.setRead(false);
    			}
    		}
	    } catch (IllegalArgumentException e) {
	        log.log("column not exist in the cusor");
	    }
        return msg;
    }

	public final long insertMessage(SmsRecord sm){
	    ContentValues value = new ContentValues();
	    value.put("thread_id", sm.getThreadId());
	    value.put("contact_id", sm.getContactId());
	    value.put("phone_number", sm.getAddress());
	    value.put("date", sm.getDate());
	    value.put("body", sm.getBody());
	    value.put("read", sm.isRead());
	    value.put("type", sm.getType());
	    value.put("direction", sm.getDirection());
	    
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    // Returns the new row id assigned by SQLite, or -1 when the insert fails; the record's own
	    // id is not written.
	    return db.insert("sms", null, value);
	}
	
	public final Cursor queryRecentMessages(long threadId, int count) {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String limitStr;
		// A count of zero or less becomes limit 0, which matches no rows, so the method returns
		// null.
		if (count > 0) {
			limitStr = String.valueOf(count);
		} else {
			limitStr = "0";
		}
		if (threadId > 0) {
			String subsubQuery = "select * from sms where thread_id = " + threadId
					+ " and type!=3 order by date DESC limit " + limitStr;
			// The inner query takes the newest non-draft rows by date, and the outer one reorders
			// them oldest first. Example: count 20 on a thread of 50 messages gives the latest 20,
			// with the newest last.
			String subQuery = "select * from (" + subsubQuery + ") sms order by date ASC";
			cursor = db.rawQuery(subQuery, null);
			if (!cursor.moveToFirst()) {
				if (cursor != null)
					cursor.close();
				cursor = null;
			}
		}
		return cursor;
	}

	public final Cursor queryByAddress(String address) {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (address != null) {
			String conditions = "phone_number=?";
			conditions += " OR ";
			// Matches the exact stored text, or numbers equal under Android SQLite's
			// PHONE_NUMBERS_EQUAL function. The address is bound twice, once for each placeholder.
			conditions += String.format("PHONE_NUMBERS_EQUAL(phone_number, ?, %d)", 0);

			String selectionArgs[] = new String[] { address, address };
			cursor = db.query("sms", null,
					conditions, selectionArgs, null, null, "date DESC", null);
			if (!cursor.moveToFirst()) {
				if (cursor != null) {
					cursor.close();
				}
				cursor = null;
			}
		}
		return cursor;
	}
	
	public final SmsRecord getMessageById(long id){
		SmsRecord sm = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The limit of 1 returns at most one row; the result is null when no row has this id or
		// readMessage fails.
		Cursor cursor = db.query("sms", null, "_id = ?", 
		        new String[]{String.valueOf(id)}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            sm = readMessage(cursor);
        }
        if (!cursor.isClosed())
            cursor.close();
		return sm;
	}

    public final void markAsRead(long threadId, long firstMessageId, long lastMessageId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("read", true);
        String whereClause;
        // Only unread rows of this thread with ids from first to last, both included, are updated.
        // Example: thread 5 with range 3 to 9 marks rows 3 through 9 of thread 5 and leaves other
        // threads alone.
        whereClause = "(_id BETWEEN " + firstMessageId
                + "  AND " + lastMessageId + ") AND thread_id=" + threadId + " AND read!=1";
        db.update("sms", values, whereClause, null);
    }
    
    public final int countByAddress(String address) {
        int count = 0;
        if(address != null){
            // queryByAddress returns null when nothing matches, so the count stays 0.
            Cursor cursor = this.queryByAddress(address);
            if (cursor != null) {
                try {
                    count = cursor.getCount();
                } finally {
                    if (!cursor.isClosed())
                        cursor.close();
                }
            }
        }
        return count;
    }

    public final SmsRecord getLatestDraft(final long threadId) {
        SmsRecord sm = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (threadId > 0) {
            // The limit of 1 means the loop runs at most once and keeps the single newest draft
            // when it can be read.
            Cursor cursor = db.query("sms", null, "thread_id = ? and type=3",
                    new String[] { String.valueOf(threadId) }, null, null,
                    "date DESC", "1");
            if (cursor.moveToFirst()) {
                SmsRecord tmpSm = null;
                do {
                    tmpSm = readMessage(cursor);
                    if (tmpSm != null) {
                        sm = tmpSm;
                    }
                } while (cursor.moveToNext());
            } 
            if (!cursor.isClosed())
                cursor.close();
        }
        return sm;
    }
    
    public final boolean updateMessage(SmsRecord sm) {
        ContentValues value = new ContentValues();
        // thread_id is not among the updated columns, so a record cannot move to another thread
        // through this method.
        value.put("contact_id", sm.getContactId());
        value.put("phone_number", sm.getAddress());
        value.put("date", sm.getDate());
        value.put("body", sm.getBody());
        value.put("read", sm.isRead());
        value.put("type", sm.getType());
        value.put("direction", sm.getDirection());
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rows = db.update("sms", value, "_id = ?",
                new String[] {String.valueOf(sm.getId())});
        
        // True when at least one row with the record's id changed.
        return rows > 0;
    }

    public final long findMessageId(SmsRecord msg) {
        long msgId = -1;
        if (msg != null) {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("thread_id");
            whereClause.append("= ");
            whereClause.append(msg.getThreadId());
            whereClause.append(" and ");
            whereClause.append("date");
            whereClause.append("= ");
            whereClause.append(msg.getDate());
            whereClause.append(" and ");
            whereClause.append("body");
            whereClause.append("= ");
            // sqlEscapeString quotes the text and doubles any single quotes, so bodies and
            // addresses containing quotes still match.
            whereClause.append(DatabaseUtils.sqlEscapeString(msg.getBody()));
            whereClause.append(" and ");
            whereClause.append("phone_number");
            whereClause.append("= ");
            whereClause.append(DatabaseUtils.sqlEscapeString(String.valueOf(msg.getAddress())));
            whereClause.append(" and ");
            whereClause.append("type");
            whereClause.append("= ");
            whereClause.append(msg.getType());
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Returns the _id of the first row equal on thread, date, body, address and type, or
            // -1 when msg is null or no row matches.
            Cursor cursor = db.query("sms", null, whereClause.toString(), null, null, null, null, "1");
            if (cursor.moveToFirst()) {
                msgId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            } 
            if (!cursor.isClosed())
                cursor.close();
        }
        return msgId;
    }
    
    public final boolean deleteById(long messageId) {
        int rows = 0;
        // Ids of zero or less are skipped and report false.
        if (messageId > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            rows = db.delete("sms", "_id = ?", new String[]{String.valueOf(messageId)});
        }
        return rows > 0;
    }
    
    public final Cursor queryThreadMessages(long threadId) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (threadId > 0) {
            // All non-draft rows of the thread, newest first; the result is null when there are
            // none or threadId is not positive.
            cursor = db.query("sms", null, "thread_id = ? and type!=3",
                    new String[] { String.valueOf(threadId) }, null, null, "date DESC", null);
            if (!cursor.moveToFirst()) {
                if (cursor != null)
                    cursor.close();
                cursor = null;
            } 
        }
        return cursor;
    }

    public final boolean deleteMessage(SmsRecord sm) {
        int rows = 0;
        // Same rule as deleteById: a record without a positive id deletes nothing.
        if (sm.getId() > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            rows = db.delete("sms", "_id = ?", new String[]{String.valueOf(sm.getId())});
        }
        return rows > 0;
    }
}
