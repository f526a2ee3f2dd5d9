/*
 * Base for tables that need no indexes: createIndexes does nothing, so subclasses supply only
 * createTable and upgrade.
 */
package com.welvelix.common.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseTableAdapter
	implements DatabaseTable
{

	public void createIndexes(final SQLiteDatabase db)
	{
	}

	public DatabaseTableAdapter()
	{
	}
}
