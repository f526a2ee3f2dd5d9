/*
 * DatabaseOpenHelper is an SQLiteOpenHelper base that keeps a list of DatabaseTable schemas and
 * passes each lifecycle callback to them in registration order. The subclass fills the list in
 * registerTables during construction. A new database gets every table created and then every
 * index. Opening a writable connection turns on foreign-key enforcement, and an upgrade hands both
 * version numbers to each table.
 */
package com.welvelix.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvelix.common.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class DatabaseOpenHelper extends SQLiteOpenHelper {

	private static final Logger logger = new Logger(DatabaseOpenHelper.class.getSimpleName());
	private final List<DatabaseTable> tables;

	public DatabaseOpenHelper(final Context context, final String dbName) {
		// Schema version 2; when a stored database has a lower version, SQLiteOpenHelper calls
		// onUpgrade.
		super(context, dbName, null, 2);
		// The list must exist before registerTables runs, since that calls addTable; subclass
		// fields are not yet initialised at this point.
		tables = new LinkedList<DatabaseTable>();
		registerTables();
	}

	protected abstract void registerTables();

	protected final void addTable(final DatabaseTable table) {
		tables.add(table);
	}

	public void onCreate(final SQLiteDatabase db) {
		logger.info("DatabaseOpenHelper onCreate creating database private.db");
		Iterator<DatabaseTable> iterator;
		// Every table is created before any index, so an index may refer to any registered table.
		for (iterator = tables.iterator(); iterator.hasNext(); iterator.next().createTable(db)) { }
		for (iterator = tables.iterator(); iterator.hasNext(); iterator.next().createIndexes(db)){}
	}

	public void onOpen(final SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			// SQLite sets foreign-key enforcement per connection, so it is turned on at every
			// open; read-only connections are skipped.
			db.execSQL("PRAGMA foreign_keys=ON;");
			final Cursor cursor = db.rawQuery("PRAGMA foreign_keys", null);
			if (cursor.moveToFirst())
				logger.info((new StringBuilder()).append("SQLite foreign key support (1 is on, 0 is off): ").append(cursor.getInt(0)).toString());
			else
				logger.info("SQLite foreign key support NOT AVAILABLE");
			if (!cursor.isClosed())
				cursor.close();
		}
	}

	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		logger.info((new StringBuilder()).append("SQLiteOpenHelper onUpgrade - oldVersion:").append(oldVersion).append(" newVersion:").append(newVersion).toString());
		for (final Iterator<DatabaseTable> iterator = tables.iterator(); iterator.hasNext();) {
			final DatabaseTable databaseTable = iterator.next();
			databaseTable.upgrade(db, oldVersion, newVersion);
		}

	}

}
