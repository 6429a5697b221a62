/*
 * Room migration from schema version 3 to 4 that adds two columns to Metadata and then creates
 * four composite indexes, three of them ending in _id. The columns are added before the indexes,
 * and each index uses IF NOT EXISTS so an index already present does not make the migration fail.
 */
package com.ralvetix.database.migrations;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class MigrationThreeToFour extends Migration {

    public MigrationThreeToFour() {
        super(3, 4);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Through the DEFAULT, existing rows get 0, as NOT NULL requires.
        database.execSQL("ALTER TABLE `Metadata` ADD encrypted INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE `Metadata` ADD collection___id TEXT");
        database.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_gallery_deleted_resource_lastModified__id` ON `Metadata` (`gallery`, `deleted`, `resource_lastModified`, `_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_type_deleted_resource_lastModified__id` ON `Metadata` (`type`, `deleted`, `resource_lastModified`, `_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_type_deleted_lower_name__id` ON `Metadata` (`type`, `deleted`, `lower_name`, `_id`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_status_actionType` ON `Metadata` (`status`, `actionType`)");
    }
}
