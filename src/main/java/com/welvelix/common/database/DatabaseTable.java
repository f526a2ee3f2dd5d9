package com.welvelix.common.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table's schema. It is created first, then indexed, and later upgraded from version i to
 * version j.
 */
public interface DatabaseTable
{

	public abstract void createTable(SQLiteDatabase sqlitedatabase);

	public abstract void createIndexes(SQLiteDatabase sqlitedatabase);

	public abstract void upgrade(SQLiteDatabase sqlitedatabase, int i, int j);
}
