/*
 * Reads and writes app settings kept in a single Room table row whose id is 1. The constructor
 * builds three writers once: an update adapter that rewrites every column of a given Settings by
 * its id, and two reusable statements that each change one flag on row 1. Reads either load row 1
 * whole, load one column of it, or run a caller-supplied query and map each row through a lenient
 * converter that tolerates missing columns. Each write runs in its own transaction, and every read
 * closes its cursor in a finally block.
 */
package com.ralvetix.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SettingsDAO_Impl implements SettingsDAO {
  /**
   * Database that all statements and queries run against; it also provides the begin, success and
   * end transaction calls wrapped around each write.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full Settings row matched by its id; built once and reused by every call to
   * updateSettingInformation.
   */
  private final EntityDeletionOrUpdateAdapter<Settings> __updateAdapterOfSettings;

  /**
   * Reusable statement that sets userSynced to 1 on row 1 only.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetUserSynced;

  /**
   * Reusable statement that sets dataFetchedForSync to 0 on row 1 only.
   */
  private final SharedSQLiteStatement __preparedStmtOfUnsetDataFetched;

  /**
   * Builds all three writers against the same database, so each instance holds its own reusable
   * compiled statements.
   */
  public SettingsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__updateAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: the first sixteen set every column in order, and the last is the
        // WHERE id, so bind must fill both positions 1 and 17 with the id. OR ABORT makes a
        // constraint failure abort this statement with an error rather than skip the row, and no
        // row changes if no stored row has that id.
        return "UPDATE OR ABORT `Settings` SET `id` = ?,`roamingEnabled` = ?,`userSynced` = ?,`dataFetchedForSync` = ?,`userId` = ?,`contactSync` = ?,`networkMode` = ?,`uploadEnabled` = ?,`troubleshootEnabled` = ?,`folders` = ?,`scheduleStartFrom` = ?,`scheduleInterval` = ?,`batteryLimit` = ?,`uploadStatusLastUpdatedOn` = ?,`lastUploadedFileDate` = ?,`allowLargeFilesOnWifiOnly` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoamingEnabled());
        stmt.bindLong(3, value.getUserSynced());
        stmt.bindLong(4, value.getDataFetchedForSync());
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        stmt.bindLong(6, value.getContactSync());
        if (value.getNetworkMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetworkMode());
        }
        stmt.bindLong(8, value.getUploadEnabled());
        stmt.bindLong(9, value.getTroubleshootEnabled());
        if (value.getFolders() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFolders());
        }
        if (value.getScheduleStartFrom() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getScheduleStartFrom());
        }
        if (value.getScheduleInterval() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getScheduleInterval());
        }
        stmt.bindLong(13, value.getBatteryLimit());
        // The two time fields are bound as doubles, matching the getDouble reads in getAllSetting
        // and in the row converter.
        stmt.bindDouble(14, value.getUploadStatusLastUpdatedOn());
        stmt.bindDouble(15, value.getLastUploadedFileDate());
        stmt.bindLong(16, value.getAllowLargeFilesOnWifiOnly());
        // Position 17 is the WHERE id, so the same id both picks the row and is written back into
        // it unchanged.
        stmt.bindLong(17, value.getId());
      }
    };
    this.__preparedStmtOfSetUserSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Hard-wired to row 1, the only row that getAllSetting, getRoaming and getNetworkMode
        // read.
        final String _query = "UPDATE Settings SET userSynced = 1 WHERE id = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUnsetDataFetched = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Settings SET dataFetchedForSync = 0 WHERE id = 1";
        return _query;
      }
    };
  }

  /**
   * Writes every field of settingInfo over the stored row with the same id.
   */
  @Override
  public void updateSettingInformation(final Settings settingInfo) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful must run before endTransaction, otherwise endTransaction rolls the
    // update back; if handle throws, the finally block ends the transaction without that mark and
    // nothing is committed.
    __db.beginTransaction();
    try {
      // handle binds settingInfo and runs the update; the changed-row count it returns is dropped,
      // so a Settings whose id has no row changes nothing and raises no error.
      __updateAdapterOfSettings.handle(settingInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Marks row 1 as synced; with no row 1 the update matches nothing and the call still succeeds.
   */
  @Override
  public void setUserSynced() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally after
    // endTransaction, so it returns for reuse even when the update throws; without release it
    // would stay marked in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUserSynced.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetUserSynced.release(_stmt);
    }
  }

  /**
   * Clears the data-fetched flag on row 1, using the same acquire, transaction and release order
   * as setUserSynced; with no row 1 nothing changes.
   */
  @Override
  public void unsetDataFetched() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUnsetDataFetched.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUnsetDataFetched.release(_stmt);
    }
  }

  /**
   * Loads row 1 as a full Settings object.
   */
  @Override
  public Settings getAllSetting() {
    final String _sql = "SELECT * FROM Settings WHERE id = 1";
    // Pooled query object with zero bind arguments; it must be released in finally so the pool can
    // hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the result lacks that column, so a table missing any column fails
      // here before a row is read, unlike the lenient converter used by execSettingQuery.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoamingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "roamingEnabled");
      final int _cursorIndexOfUserSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "userSynced");
      final int _cursorIndexOfDataFetchedForSync = CursorUtil.getColumnIndexOrThrow(_cursor, "dataFetchedForSync");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfContactSync = CursorUtil.getColumnIndexOrThrow(_cursor, "contactSync");
      final int _cursorIndexOfNetworkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "networkMode");
      final int _cursorIndexOfUploadEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadEnabled");
      final int _cursorIndexOfTroubleshootEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "troubleshootEnabled");
      final int _cursorIndexOfFolders = CursorUtil.getColumnIndexOrThrow(_cursor, "folders");
      final int _cursorIndexOfScheduleStartFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleStartFrom");
      final int _cursorIndexOfScheduleInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleInterval");
      final int _cursorIndexOfBatteryLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLimit");
      final int _cursorIndexOfUploadStatusLastUpdatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatusLastUpdatedOn");
      final int _cursorIndexOfLastUploadedFileDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedFileDate");
      final int _cursorIndexOfAllowLargeFilesOnWifiOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "allowLargeFilesOnWifiOnly");
      final Settings _result;
      // At most one row can match id 1; with no such row the method returns null rather than an
      // empty Settings, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new Settings();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setRoamingEnabled(_cursor.getInt(_cursorIndexOfRoamingEnabled));
        _result.setUserSynced(_cursor.getInt(_cursorIndexOfUserSynced));
        _result.setDataFetchedForSync(_cursor.getInt(_cursorIndexOfDataFetchedForSync));
        _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _result.setContactSync(_cursor.getInt(_cursorIndexOfContactSync));
        _result.setNetworkMode(_cursor.getString(_cursorIndexOfNetworkMode));
        _result.setUploadEnabled(_cursor.getInt(_cursorIndexOfUploadEnabled));
        _result.setTroubleshootEnabled(_cursor.getInt(_cursorIndexOfTroubleshootEnabled));
        _result.setFolders(_cursor.getString(_cursorIndexOfFolders));
        _result.setScheduleStartFrom(_cursor.getString(_cursorIndexOfScheduleStartFrom));
        _result.setScheduleInterval(_cursor.getString(_cursorIndexOfScheduleInterval));
        _result.setBatteryLimit(_cursor.getInt(_cursorIndexOfBatteryLimit));
        _result.setUploadStatusLastUpdatedOn(_cursor.getDouble(_cursorIndexOfUploadStatusLastUpdatedOn));
        _result.setLastUploadedFileDate(_cursor.getDouble(_cursorIndexOfLastUploadedFileDate));
        _result.setAllowLargeFilesOnWifiOnly(_cursor.getInt(_cursorIndexOfAllowLargeFilesOnWifiOnly));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads only the roaming flag of row 1.
   */
  @Override
  public int getRoaming() {
    // Returns 0 both when row 1 stores 0 and when row 1 is absent, so a caller cannot tell the two
    // apart from the result.
    final String _sql = "SELECT roamingEnabled FROM Settings WHERE id=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      _statement.release();
    }
  }

  /**
   * Reads only the network mode text of row 1.
   */
  @Override
  public String getNetworkMode() {
    final String _sql = "SELECT networkMode FROM Settings WHERE id=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Null comes back both for a stored NULL and for a missing row 1.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs whatever query the caller built, with no transaction, and maps every row; an empty result
   * gives an empty list, never null. Only the cursor is closed here, the query object stays with
   * the caller.
   */
  @Override
  public List<Settings> execSettingQuery(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sized from the row count so the list never grows while rows are added; a 3-row result
      // allocates capacity 3.
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Settings _item;
        _item = __entityCursorConverter_comRalvetixDatabaseSettings(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Maps the cursor's current row to a Settings, looking each column up by name and skipping any
   * the query did not select; for example SELECT id, userId FROM Settings yields an entity with
   * only those two fields set and the rest as new Settings() leaves them. The caller must have
   * moved the cursor onto a row first.
   */
  private Settings __entityCursorConverter_comRalvetixDatabaseSettings(
      Cursor cursor) {
    int _cursorIndexOfId = -1;
    // getColumnIndex returns -1 for an absent column, which the checks below use as the skip
    // marker; reusing one columnIndex variable works because each result is copied out before the
    // next lookup.
    int columnIndex = cursor.getColumnIndex("id");
    if (columnIndex != -1) {
      _cursorIndexOfId = columnIndex;
    }

    int _cursorIndexOfRoamingEnabled = -1;
    columnIndex = cursor.getColumnIndex("roamingEnabled");
    if (columnIndex != -1) {
      _cursorIndexOfRoamingEnabled = columnIndex;
    }

    int _cursorIndexOfUserSynced = -1;
    columnIndex = cursor.getColumnIndex("userSynced");
    if (columnIndex != -1) {
      _cursorIndexOfUserSynced = columnIndex;
    }

    int _cursorIndexOfDataFetchedForSync = -1;
    columnIndex = cursor.getColumnIndex("dataFetchedForSync");
    if (columnIndex != -1) {
      _cursorIndexOfDataFetchedForSync = columnIndex;
    }

    int _cursorIndexOfUserId = -1;
    columnIndex = cursor.getColumnIndex("userId");
    if (columnIndex != -1) {
      _cursorIndexOfUserId = columnIndex;
    }

    int _cursorIndexOfContactSync = -1;
    columnIndex = cursor.getColumnIndex("contactSync");
    if (columnIndex != -1) {
      _cursorIndexOfContactSync = columnIndex;
    }

    int _cursorIndexOfNetworkMode = -1;
    columnIndex = cursor.getColumnIndex("networkMode");
    if (columnIndex != -1) {
      _cursorIndexOfNetworkMode = columnIndex;
    }

    int _cursorIndexOfUploadEnabled = -1;
    columnIndex = cursor.getColumnIndex("uploadEnabled");
    if (columnIndex != -1) {
      _cursorIndexOfUploadEnabled = columnIndex;
    }

    int _cursorIndexOfTroubleshootEnabled = -1;
    columnIndex = cursor.getColumnIndex("troubleshootEnabled");
    if (columnIndex != -1) {
      _cursorIndexOfTroubleshootEnabled = columnIndex;
    }

    int _cursorIndexOfFolders = -1;
    columnIndex = cursor.getColumnIndex("folders");
    if (columnIndex != -1) {
      _cursorIndexOfFolders = columnIndex;
    }

    int _cursorIndexOfScheduleStartFrom = -1;
    columnIndex = cursor.getColumnIndex("scheduleStartFrom");
    if (columnIndex != -1) {
      _cursorIndexOfScheduleStartFrom = columnIndex;
    }

    int _cursorIndexOfScheduleInterval = -1;
    columnIndex = cursor.getColumnIndex("scheduleInterval");
    if (columnIndex != -1) {
      _cursorIndexOfScheduleInterval = columnIndex;
    }

    int _cursorIndexOfBatteryLimit = -1;
    columnIndex = cursor.getColumnIndex("batteryLimit");
    if (columnIndex != -1) {
      _cursorIndexOfBatteryLimit = columnIndex;
    }

    int _cursorIndexOfUploadStatusLastUpdatedOn = -1;
    columnIndex = cursor.getColumnIndex("uploadStatusLastUpdatedOn");
    if (columnIndex != -1) {
      _cursorIndexOfUploadStatusLastUpdatedOn = columnIndex;
    }

    int _cursorIndexOfLastUploadedFileDate = -1;
    columnIndex = cursor.getColumnIndex("lastUploadedFileDate");
    if (columnIndex != -1) {
      _cursorIndexOfLastUploadedFileDate = columnIndex;
    }

    int _cursorIndexOfAllowLargeFilesOnWifiOnly = -1;
    columnIndex = cursor.getColumnIndex("allowLargeFilesOnWifiOnly");
    if (columnIndex != -1) {
      _cursorIndexOfAllowLargeFilesOnWifiOnly = columnIndex;
    }

    // Each setter below runs only when its column was found, so absent columns never reach a
    // cursor read.
    Settings entity = new Settings();
    if (_cursorIndexOfId != -1) {
      entity.setId(cursor.getInt(_cursorIndexOfId));
    }

    if (_cursorIndexOfRoamingEnabled != -1) {
      entity.setRoamingEnabled(cursor.getInt(_cursorIndexOfRoamingEnabled));
    }

    if (_cursorIndexOfUserSynced != -1) {
      entity.setUserSynced(cursor.getInt(_cursorIndexOfUserSynced));
    }

    if (_cursorIndexOfDataFetchedForSync != -1) {
      entity.setDataFetchedForSync(cursor.getInt(_cursorIndexOfDataFetchedForSync));
    }

    if (_cursorIndexOfUserId != -1) {
      entity.setUserId(cursor.getString(_cursorIndexOfUserId));
    }

    if (_cursorIndexOfContactSync != -1) {
      entity.setContactSync(cursor.getInt(_cursorIndexOfContactSync));
    }

    if (_cursorIndexOfNetworkMode != -1) {
      entity.setNetworkMode(cursor.getString(_cursorIndexOfNetworkMode));
    }

    if (_cursorIndexOfUploadEnabled != -1) {
      entity.setUploadEnabled(cursor.getInt(_cursorIndexOfUploadEnabled));
    }

    if (_cursorIndexOfTroubleshootEnabled != -1) {
      entity.setTroubleshootEnabled(cursor.getInt(_cursorIndexOfTroubleshootEnabled));
    }

    if (_cursorIndexOfFolders != -1) {
      entity.setFolders(cursor.getString(_cursorIndexOfFolders));
    }

    if (_cursorIndexOfScheduleStartFrom != -1) {
      entity.setScheduleStartFrom(cursor.getString(_cursorIndexOfScheduleStartFrom));
    }

    if (_cursorIndexOfScheduleInterval != -1) {
      entity.setScheduleInterval(cursor.getString(_cursorIndexOfScheduleInterval));
    }

    if (_cursorIndexOfBatteryLimit != -1) {
      entity.setBatteryLimit(cursor.getInt(_cursorIndexOfBatteryLimit));
    }

    if (_cursorIndexOfUploadStatusLastUpdatedOn != -1) {
      entity.setUploadStatusLastUpdatedOn(cursor.getDouble(_cursorIndexOfUploadStatusLastUpdatedOn));
    }

    if (_cursorIndexOfLastUploadedFileDate != -1) {
      entity.setLastUploadedFileDate(cursor.getDouble(_cursorIndexOfLastUploadedFileDate));
    }

    if (_cursorIndexOfAllowLargeFilesOnWifiOnly != -1) {
      entity.setAllowLargeFilesOnWifiOnly(cursor.getInt(_cursorIndexOfAllowLargeFilesOnWifiOnly));
    }

    return entity;
  }
}
