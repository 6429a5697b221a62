/*
 * Room migration from schema version 6 to 7 that adds three scheduling columns to Settings: two
 * nullable TEXT columns and batteryLimit.
 */
package com.ralvetix.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class MigrationSixToSeven extends Migration {

    public MigrationSixToSeven() {
        super(6, 7);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE Settings ADD scheduleStartFrom TEXT");
        database.execSQL("ALTER TABLE Settings ADD scheduleInterval TEXT");
        // An added NOT NULL column needs a DEFAULT, so every existing row gets 15.
        database.execSQL("ALTER TABLE Settings ADD batteryLimit INTEGER NOT NULL DEFAULT 15");
    }
}
