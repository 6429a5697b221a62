/*
 * Room migration from schema version 4 to 5 that adds the nullable TEXT column
 * location__city__lower_name to Metadata, leaving NULL in existing rows.
 */
package com.ralvetix.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class MigrationFourToFive extends Migration {

    public MigrationFourToFive() {
        super(4, 5);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `Metadata` ADD location__city__lower_name TEXT");
    }
}
