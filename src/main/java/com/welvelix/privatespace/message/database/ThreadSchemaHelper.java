/*
 * Defines the threads table and the SQL triggers that keep each thread's summary columns in step
 * with the sms table. Inserting or updating an sms row refreshes its thread's date, snippet,
 * message count, read flag and unread count. A change of type into or out of 5 moves the error
 * counter, deleting an sms row recounts the thread, and deleting a thread first deletes its
 * messages. upgrade applies schema steps one version at a time inside a single transaction.
 */
package com.welvelix.privatespace.message.database;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseTableAdapter;

public final class ThreadSchemaHelper extends DatabaseTableAdapter {
    @Override
    public final void createTable(SQLiteDatabase db) {
        // date holds milliseconds, and recipient_ids holds the comma-joined addr ids that
        // ThreadDao builds.
        String sql = new StringBuilder().append("CREATE TABLE ")
                .append("threads (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("date INTEGER DEFAULT 0,")
                .append("message_count INTEGER DEFAULT 0, ")
                .append("recipient_ids TEXT,")
                .append("snippet TEXT,")
                .append("snippet_cs INTEGER DEFAULT0,")
                .append("read INTEGER DEFAULT 0,")
                .append("unread_count INTEGER DEFAULT 0,")
                .append("type INTEGER DEFAULT 0,")
                .append("error INTEGER DEFAULT 0,")
                .append("has_attachment INTEGER DEFAULT 0").append(");")
                .toString();

        db.execSQL(sql);
    }

    /**
     * Mostly creates triggers that read and write sms, so the sms table must exist before this
     * runs. Rows with type 3 change neither the thread's date and snippet nor its message count.
     */
    @Override
    public final void createIndexes(SQLiteDatabase db) {
        /**
         * Updates threads table whenever a message is added to the sms table.
         */
        String createSmsUpdateThreadOnInsert =
            "CREATE TRIGGER sms_update_thread_on_insert\t AFTER INSERT ON sms      BEGIN  UPDATE threads\t\tSET    date = (strftime('%s','now') * 1000),  \t\tsnippet = new.body,  \t\tsnippet_cs = 0  WHERE threads._id = new.thread_id AND new.type != 3;  \t\tUPDATE threads SET message_count = \t\t\t    (SELECT COUNT(sms._id) FROM sms LEFT JOIN threads   ON threads._id = thread_id  \t\t\t      WHERE thread_id = new.thread_id AND sms.type != 3)       WHERE threads._id = new.thread_id;  \t\tUPDATE threads SET read =   CASE (SELECT COUNT(*)   FROM sms   WHERE read = 0   \t\t\t\tAND thread_id = threads._id)    WHEN 0 THEN 1     ELSE 0    END  \t\t\t\tWHERE threads._id = new.thread_id; \t\tUPDATE threads SET unread_count =  (SELECT COUNT(*)   FROM sms   WHERE read = 0   \t\t\t\tAND thread_id = threads._id)    \t\t\t\tWHERE threads._id = new.thread_id; \t END;";

        // Fires only when type crosses into or out of 5. Going from 2 to 5 adds one to error and
        // going from 5 to 2 subtracts one, while going from 5 to 5 does not fire at all.
        String createThreadsErrorUpdate =
            "CREATE TRIGGER update_threads_error_on_update_sms \tAFTER UPDATE OF type ON sms\tWHEN (OLD.type != 5 AND NEW.type = 5) OR (OLD.type = 5 AND NEW.type != 5)BEGIN     UPDATE threads SET error = \t \t\t\t\tCASE    WHEN NEW.type = 5 THEN error + 1\t\t\t\t\t\t\tELSE error - 1    END  \tWHERE _id = NEW.thread_id;END;";

        /**
         * Updates threads table whenever a message is updated in the sms table.
         */
        String createSmsUpdateThreadOnUpdate =
            "CREATE TRIGGER sms_update_thread_date_subject_on_update    AFTER  UPDATE OF date, body, type  ON sms   BEGIN \tUPDATE threads \tSET    date = (strftime('%s','now') * 1000),   \tsnippet = new.body, \tsnippet_cs = 0  \tWHERE threads._id = new.thread_id AND new.type != 3;        UPDATE threads SET message_count =           (SELECT COUNT(sms._id) \t\t    FROM sms LEFT JOIN threads   ON threads._id = thread_id \t\t    WHERE thread_id = new.thread_id \t    \tAND sms.type != 3)    WHERE threads._id = new.thread_id;      UPDATE threads SET read =            CASE (             SELECT COUNT(*)                FROM sms                    WHERE read = 0     AND thread_id = threads._id)              WHEN 0 THEN 1      ELSE 0           END  WHERE threads._id = new.thread_id;   UPDATE threads SET unread_count =              ( SELECT COUNT(*)                   FROM sms                       WHERE read = 0     AND thread_id = threads._id)        WHERE threads._id = new.thread_id; END;";

        /**
         * Updates the thread's read state and unread count whenever a message's read flag is
         * updated.
         */
        String createSmsUpdateThreadReadOnUpdate =
            "CREATE TRIGGER sms_update_thread_read_on_update AFTER  UPDATE OF read  ON sms BEGIN  \tUPDATE threads \tSET read = \t\tCASE (SELECT COUNT(*) \t\t      FROM sms              WHERE read = 0  AND thread_id = threads._id)                WHEN 0 THEN 1 ELSE 0    END    WHERE threads._id = new.thread_id;   UPDATE threads SET unread_count =              ( SELECT COUNT(*)                   FROM sms                       WHERE read = 0     AND thread_id = threads._id)        WHERE threads._id = new.thread_id; END;";

        /**
         * Updates the thread's message count whenever a message is deleted.
         */
        String createSmsUpdateThreadCountOnDelete =
        "CREATE TRIGGER sms_update_thread_count_on_delete  \tAFTER DELETE ON sms \tBEGIN \tUPDATE threads SET message_count =       (SELECT COUNT(sms._id) FROM sms LEFT JOIN threads   ON threads._id = thread_id       WHERE thread_id = OLD.thread_id AND sms.type != 3)      WHERE threads._id = OLD.thread_id; END; ";

        String createTypeThreadIdIndex = "CREATE INDEX typeThreadIdIndex ON sms (type, thread_id);";

        // Deletes the messages of a thread before the thread itself is deleted.
        String createThreadDeleteTrigger =
            "CREATE TRIGGER thread_deleted " +
            "BEFORE DELETE ON threads BEGIN " +
            "DELETE FROM sms WHERE " +
            "thread_id = OLD._id; " +
            "END;";
        // The statements run in order, and an exception from any of them stops the rest.
        // thread_deleted uses the same definition as addThreadDeleteTrigger.
        db.execSQL(createSmsUpdateThreadOnInsert);
        db.execSQL(createThreadsErrorUpdate);
        db.execSQL(createSmsUpdateThreadOnUpdate);
        db.execSQL(createSmsUpdateThreadReadOnUpdate);
        db.execSQL(createSmsUpdateThreadCountOnDelete);
        db.execSQL(createTypeThreadIdIndex);
        db.execSQL(createThreadDeleteTrigger);
    }

    /**
     * Adds the thread delete trigger and removes messages whose thread no longer exists.
     */
    private static boolean addThreadDeleteTrigger(SQLiteDatabase db) {
        // Any exception, such as the trigger already existing, turns into false, which makes
        // upgrade roll back.
        try {
            final String createTrigger =
                "CREATE TRIGGER thread_deleted " +
                "BEFORE DELETE ON threads BEGIN " +
                "DELETE FROM sms WHERE " +
                "thread_id = OLD._id; " +
                "END;";
            db.execSQL(createTrigger);

            final String deleteOrphansSms =
                "DELETE FROM sms WHERE thread_id not in (select _id from threads);";
            // Removes sms rows whose thread_id matches no thread, so the data agrees with what the
            // new trigger keeps from now on.
            db.execSQL(deleteOrphansSms);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        boolean success = true;
        // When currentVersion is not above oldVersion, nothing runs.
        if (currentVersion > oldVersion) {
            db.beginTransaction();
            int i = oldVersion;
            // With oldVersion 1 and currentVersion 3, step 2 adds the trigger and step 3 falls
            // into default and does nothing.
            while (i < currentVersion) {
                int newVersion = i + 1;
                switch (newVersion) {
                    case 2:
                    	success = addThreadDeleteTrigger(db);
                        break;
                    default:
                        break;
                }

                // Stops at the first failing step, so later steps never run on a half-upgraded
                // schema.
                if (!success) {
                    break;
                }
                i = newVersion;
            }

            // Without setTransactionSuccessful, endTransaction rolls back every step in this
            // upgrade.
            if (success) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
    }
}
