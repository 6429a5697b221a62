package com.ralvetix.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * Room implementation of RawQueries. Both methods run a statement built by the caller, who owns
 * the query object, so nothing is released to a pool; only the cursor is closed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RawQueries_Impl implements RawQueries {
  private final RoomDatabase __db;

  public RawQueries_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * SQLite runs a statement given as a query only while its cursor is stepped, so every row is
   * stepped through; an UPDATE, INSERT or DELETE takes effect that way. Returns the number of
   * rows the statement produced as an Integer (0 for a write).
   */
  @Override
  public Object execRawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      int _rows = 0;
      while(_cursor.moveToNext()) {
        _rows++;
      }
      return _rows;
    } finally {
      _cursor.close();
    }
  }

  /**
   * The first column of the first row as an int; 0 when the query gives no row. A NULL reads as
   * 0.
   */
  @Override
  public int executeRawCountQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
