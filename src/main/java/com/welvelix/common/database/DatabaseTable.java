package com.welvelix.common.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table's schema. It is created first, then indexed, and later upgraded from oldVersion to
 * newVersion.
 */
public interface DatabaseTable
{

	public abstract void createTable(SQLiteDatabase db);

	public abstract void createIndexes(SQLiteDatabase db);

	public abstract void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
