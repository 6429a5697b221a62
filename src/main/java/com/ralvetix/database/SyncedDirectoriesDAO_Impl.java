package com.ralvetix.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of SyncedDirectoriesDAO: one row per gallery bucket, keyed by bucketId.
 * Every method blocks the calling thread until the database work is done.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncedDirectoriesDAO_Impl implements SyncedDirectoriesDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SyncedDirectories> __insertionAdapterOfSyncedDirectories;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SyncedDirectoriesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncedDirectories = new EntityInsertionAdapter<SyncedDirectories>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row with the same bucketId is deleted and this one inserted in full.
        return "INSERT OR REPLACE INTO `SyncedDirectories` (`bucketId`,`allContentRead`,`lastRead`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncedDirectories value) {
        // bindString does not accept null, so a missing key is bound as NULL and the NOT NULL
        // constraint rejects the row.
        if (value.getBucketId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBucketId());
        }
        stmt.bindLong(2, value.getAllContentRead());
        stmt.bindLong(3, value.getLastRead());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SyncedDirectories";
        return _query;
      }
    };
  }

  @Override
  public void insertSyncedDirectory(final SyncedDirectories directory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncedDirectories.insert(directory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Handed back on every path so the cached statement can be reused.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<String> getAllSyncedDirectories() {
    final String _sql = "SELECT bucketId FROM SyncedDirectories";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getLastReadDate(final String bucketId) {
    final String _sql = "SELECT lastRead FROM SyncedDirectories where bucketId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bucketId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bucketId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // An unknown bucketId gives 0, the same as a bucket never read.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a query built by the caller, who owns the query object; only the cursor is closed here.
   * An empty result gives an empty list, never null.
   */
  @Override
  public List<SyncedDirectories> execSyncDirectoriesRawQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<SyncedDirectories> _result = new ArrayList<SyncedDirectories>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncedDirectories _item;
        _item = __entityCursorConverter_comRalvetixDatabaseSyncedDirectories(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Columns are found by name, so a query may select any subset; an absent column leaves the
   * field as new SyncedDirectories() sets it.
   */
  private SyncedDirectories __entityCursorConverter_comRalvetixDatabaseSyncedDirectories(
      Cursor cursor) {
    final int _cursorIndexOfBucketId = cursor.getColumnIndex("bucketId");
    final int _cursorIndexOfAllContentRead = cursor.getColumnIndex("allContentRead");
    final int _cursorIndexOfLastRead = cursor.getColumnIndex("lastRead");
    final SyncedDirectories _entity = new SyncedDirectories();
    if (_cursorIndexOfBucketId != -1) {
      final String _tmpBucketId;
      if (cursor.isNull(_cursorIndexOfBucketId)) {
        _tmpBucketId = null;
      } else {
        _tmpBucketId = cursor.getString(_cursorIndexOfBucketId);
      }
      _entity.setBucketId(_tmpBucketId);
    }
    if (_cursorIndexOfAllContentRead != -1) {
      final int _tmpAllContentRead;
      _tmpAllContentRead = cursor.getInt(_cursorIndexOfAllContentRead);
      _entity.setAllContentRead(_tmpAllContentRead);
    }
    if (_cursorIndexOfLastRead != -1) {
      final long _tmpLastRead;
      _tmpLastRead = cursor.getLong(_cursorIndexOfLastRead);
      _entity.setLastRead(_tmpLastRead);
    }
    return _entity;
  }
}
