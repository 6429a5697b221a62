/*
 * Room migration from schema version 5 to 6 that adds nullable TEXT columns location__latitude and
 * location__longitude to Metadata; existing rows get NULL in both.
 */
package com.ralvetix.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class MigrationFiveToSix extends Migration {

    public MigrationFiveToSix() {
        super(5, 6);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `Metadata` ADD location__latitude TEXT");
        database.execSQL("ALTER TABLE `Metadata` ADD location__longitude TEXT");
    }
}
