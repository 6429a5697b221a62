/*
 * Room DAO for Metadata rows: the insert replaces any existing row with the same primary key, and
 * the raw query maps rows to Metadata objects.
 */
package com.ralvetix.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

@Dao
public interface MetadataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMetadata(Metadata... metadatas);

    @RawQuery()
    List<Metadata> execMetadataRawQuery(SupportSQLiteQuery query);
}
