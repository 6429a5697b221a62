/*
 * Room migration from schema version 7 to 8 that adds nullable deviceFolder to Metadata and
 * indexes gallery, deleted, resource_size and _id.
 */
package com.ralvetix.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class MigrationSevenToEight extends Migration {

    public MigrationSevenToEight() {
        super(7, 8);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `Metadata` ADD deviceFolder TEXT");
        // IF NOT EXISTS keeps this from failing when the index is already present.
        database.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_gallery_deleted_resource_size__id` ON `Metadata` (`gallery`, `deleted`, `resource_size`, `_id`)");
    }
}
