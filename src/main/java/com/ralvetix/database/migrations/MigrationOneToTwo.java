/*
 * Room migration from schema version 1 to 2 that adds allowLargeFilesOnWifiOnly to Settings;
 * DEFAULT 1 gives existing rows a value, which NOT NULL requires.
 */
package com.ralvetix.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class MigrationOneToTwo extends Migration {

    public MigrationOneToTwo() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE Settings ADD allowLargeFilesOnWifiOnly INTEGER NOT NULL DEFAULT 1");
    }
}
