/*
 * Room access to SyncedDirectories rows: insert or replace by bucketId, delete all, list keys,
 * read one bucket's lastRead, or run a caller-built query.
 */
package com.ralvetix.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

@Dao
public interface SyncedDirectoriesDAO {
    /**
     * REPLACE overwrites any existing row with the same bucketId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSyncedDirectory(SyncedDirectories directory);

    @Query("DELETE FROM SyncedDirectories")
    void deleteAll();

    @Query("SELECT bucketId FROM SyncedDirectories")
    List<String> getAllSyncedDirectories();

    @Query("SELECT lastRead FROM SyncedDirectories where bucketId=:bucketId")
    long getLastReadDate(String bucketId);

    @RawQuery
    List<SyncedDirectories> execSyncDirectoriesRawQuery(SupportSQLiteQuery query);
}
