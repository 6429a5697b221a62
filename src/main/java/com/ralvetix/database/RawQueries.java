/*
 * Room DAO that runs SQL built by the caller, returning either an untyped result or an int count.
 */
package com.ralvetix.database;

import androidx.room.Dao;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

@Dao
public interface RawQueries {

    @RawQuery
    Object execRawQuery(SupportSQLiteQuery query);

    @RawQuery
    int executeRawCountQuery(SupportSQLiteQuery query);


}
