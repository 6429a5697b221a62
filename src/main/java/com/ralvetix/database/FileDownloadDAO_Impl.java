/*
 * Keeps download bookkeeping in SQLite through the RoomDatabase passed to the constructor: the
 * Metadata table holds per-resource download state, and the FileDownloads table is read by ad-hoc
 * queries. Reads bind at most one argument into a pooled query, walk the cursor and copy each
 * column into a fresh Metadata or FileDownloads object. Writes reuse two shared UPDATE statements
 * that set the download columns of matching rows to NULL instead of deleting the rows. Five
 * inherited methods are wrapped so the superclass logic runs inside one transaction, which is
 * committed only when that logic returns normally. Every query on Metadata also requires
 * actionType to be 'download', so once either write sets actionType to NULL, that row drops out of
 * all of them.
 */
package com.ralvetix.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete FileDownloadDAO. Each method either runs its own SQL against the database or delegates
 * to the superclass inside a transaction. The class is final, so any change in behaviour is made
 * in this file rather than in a subclass. The only mutable state a method uses is what the
 * database and the two shared statements hold. No per-call state is kept in fields between calls.
 */
@SuppressWarnings("unchecked")
public final class FileDownloadDAO_Impl extends FileDownloadDAO {
  /**
   * Database used by every method for its queries, its updates and the transactions around the
   * delegating methods. It is assigned once in the constructor and never replaced, so all calls on
   * one instance go to the same database.
   */
  private final RoomDatabase __db;

  /**
   * Reusable UPDATE behind deleteFileDownload. Each call takes it with acquire and must return it
   * with release. Without the release, a later acquire could not reuse this statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFileDownload;

  /**
   * Reusable UPDATE behind performCleanUpOfInvalidData. Its SQL has no placeholders, so nothing is
   * bound between acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfPerformCleanUpOfInvalidData;

  /**
   * Creates both shared statements for the given database. Their SQL text is supplied through
   * createQuery when a statement is acquired, not here, so constructing the object runs no SQL.
   */
  public FileDownloadDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous subclass that supplies the SQL for deleteFileDownload. Its single placeholder is
    // bound to the resource string, which is matched against the row's _id.
    this.__preparedStmtOfDeleteFileDownload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The row stays in the table. Only status, localUri, actionType and pauseReason become
        // NULL, and only when _id matches and actionType is still 'download'. downloadJobId and
        // all resource columns keep their values. Example: a row with _id 'abc', status 'paused'
        // and actionType 'download' ends with those four columns NULL. From then on, getCount,
        // isResumable and all three single-row Metadata lookups skip it, because each of them
        // requires actionType='download'.
        final String _query = "UPDATE Metadata SET status=null, localUri=null, actionType=null, pauseReason=null WHERE _id=? AND actionType='download'";
        return _query;
      }
    };
    // Anonymous subclass that supplies the cleanup SQL, which takes no arguments.
    this.__preparedStmtOfPerformCleanUpOfInvalidData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets download rows where any of resource_name, type or resource_url is missing. IS
        // NULL is needed here because a comparison with NULL using '=' is never true in SQL. It
        // clears the same four columns as the delete statement and also sets downloadJobId to 0.
        // That alone makes isResumable's 'downloadJobId != 0' test exclude the row. Rows with all
        // three columns present, or with a different actionType, are left untouched.
        final String _query = "UPDATE Metadata SET actionType=null, localUri=null, status=null, pauseReason=null, downloadJobId=0 WHERE (resource_name IS NULL OR type IS NULL OR resource_url IS NULL) AND actionType='download'";
        return _query;
      }
    };
  }

  /**
   * Runs the superclass version inside one transaction, so all the reads and writes it makes see a
   * single consistent state. The transaction is marked successful only after the call returns. If
   * the call throws, the mark is never set and endTransaction rolls back anything the superclass
   * wrote.
   */
  @Override
  public List<FileDownloads> getAllFileDownloadsWithStatusNonObservable(final String status) {
    // beginTransaction comes before the try block. The finally block therefore only ends a
    // transaction that was actually opened; if begin itself fails, nothing is ended.
    __db.beginTransaction();
    try {
      List<FileDownloads> _result = super.getAllFileDownloadsWithStatusNonObservable(status);
      // Must come after the delegated call and before endTransaction. Without it, endTransaction
      // would roll back every change the superclass made, even on a normal return.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both normal return and exception, so the transaction opened above never stays open
      // on the calling thread after the method exits.
      __db.endTransaction();
    }
  }

  /**
   * Same transaction wrapper, around the superclass lookup by job id. The int argument is passed
   * through unchanged. The result is held in a local so that the commit mark and endTransaction
   * both run before it goes back to the caller.
   */
  @Override
  public FileDownloads getFileDownloadWithJobId(final int jobId) {
    // Opened per call. Nested use inside an outer transaction joins that outer one, so the commit
    // then depends on the caller's transaction as well.
    __db.beginTransaction();
    try {
      FileDownloads _result = super.getFileDownloadWithJobId(jobId);
      // Marks success only once the lookup has produced its result; an exception skips this line.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper around the superclass lookup by resource string. The string is forwarded
   * as given, including null, and the superclass decides how to treat it.
   */
  @Override
  public FileDownloads getFileDownloadUsingResource(final String resource) {
    __db.beginTransaction();
    try {
      FileDownloads _result = super.getFileDownloadUsingResource(resource);
      // Reached only if the superclass call returned without throwing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper around the superclass lookup of a single download with the given status.
   * Whatever rows the superclass reads or changes are committed together, or rolled back together
   * on an exception.
   */
  @Override
  public FileDownloads getSingleFileDownloadWithStatus(final String status) {
    __db.beginTransaction();
    try {
      FileDownloads _result = super.getSingleFileDownloadWithStatus(status);
      // Placed after the call so a failure inside the superclass leaves the transaction unmarked.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Takes no argument. The superclass picks the next download, and that choice, along with any
   * updates it makes while choosing, is committed or rolled back as one unit. This keeps a
   * half-finished selection from being left in the tables when the call throws.
   */
  @Override
  public FileDownloads getNextDownload() {
    __db.beginTransaction();
    try {
      FileDownloads _result = super.getNextDownload();
      // Commit mark set just before leaving the try block; the finally block then ends and commits
      // the transaction.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Detaches a download from its Metadata row by running the shared UPDATE with resource bound as
   * the _id. The steps go in this order: acquire and bind the statement, open the transaction,
   * execute, mark success, end the transaction, release the statement. Because the release sits in
   * finally, a failed execution still returns the statement for reuse. A null resource is bound as
   * SQL NULL; '_id = NULL' is never true, so the call then changes no row.
   */
  @Override
  public void deleteFileDownload(final String resource) {
    // Checks the calling context before a statement is taken, so a call from inside a suspending
    // transaction fails before any database work starts.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFileDownload.acquire();
    // SQL placeholders are numbered from 1, and this statement has a single '?', so the index
    // stays 1.
    int _argIndex = 1;
    // A null resource is bound explicitly as SQL NULL rather than passed to bindString.
    if (resource == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, resource);
    }
    // The transaction begins after binding, so only the execute step runs inside it.
    __db.beginTransaction();
    try {
      // The number of affected rows is discarded. No match simply means zero rows changed, and no
      // error is raised to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction, so the shared statement is free for the next
      // caller whether executeUpdateDelete succeeded or threw.
      __preparedStmtOfDeleteFileDownload.release(_stmt);
    }
  }

  /**
   * Resets, as one committed update, every download row that lacks resource_name, type or
   * resource_url. It follows the same acquire, transaction and release order as
   * deleteFileDownload, with no binding step. Running it twice is harmless: after the first run
   * those rows have actionType NULL, so the second run matches none and changes nothing.
   */
  @Override
  public void performCleanUpOfInvalidData() {
    // Checks the calling context first, so a call from inside a suspending transaction fails
    // before the shared statement is acquired.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfPerformCleanUpOfInvalidData.acquire();
    __db.beginTransaction();
    try {
      // One statement changes all qualifying rows. If it throws, the transaction is never marked
      // successful and no row is changed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally for the same reason as in deleteFileDownload: the shared statement
      // must come back even after a failure.
      __preparedStmtOfPerformCleanUpOfInvalidData.release(_stmt);
    }
  }

  /**
   * Returns every download row with the given status as new Metadata objects, in whatever order
   * SQLite produces them, since there is no ORDER BY. The query runs once and returns a plain
   * list, so later changes to the table are not reflected in it. No transaction is opened. A null
   * status is bound as NULL, and 'status = NULL' is never true, so the result is then an empty
   * list, not null.
   */
  @Override
  public List<Metadata> getAllDownloadMetadataWithStatusNonObservable(final String status) {
    // SELECT * returns whatever columns the Metadata table has. Every name looked up below must be
    // among them, or the lookup throws before any row is read.
    final String _sql = "SELECT * FROM Metadata WHERE status = ? AND actionType='download'";
    // Takes a pooled query object sized for one argument. It must be handed back with release,
    // which the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholder positions start at 1, so status is bound at index 1.
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // Checked after binding but before the query runs, so a call made in the wrong context throws
    // before the database is read.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so once started the query cannot be cancelled from
    // outside. The returned cursor is owned by this method and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is looked up by name once and then reused for every row. If a name is
      // missing, CursorUtil.getColumnIndexOrThrow throws IllegalArgumentException at this point.
      // The method therefore fails before it builds a partial list.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStr");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_lastModified");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_name");
      final int _cursorIndexOfThumbnailSize = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_size");
      final int _cursorIndexOfThumbnailWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
      final int _cursorIndexOfThumbnailHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_height");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      // The updated-on time is spread over two columns, a seconds part and a nanoseconds part, as
      // their names show. Both are read below as separate longs.
      final int _cursorIndexOfUpdatedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___seconds");
      final int _cursorIndexOfUpdatedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___nanoseconds");
      final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
      final int _cursorIndexOfConvertedJpegUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_url");
      final int _cursorIndexOfConvertedJpegWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_width");
      final int _cursorIndexOfConvertedJpegHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_height");
      final int _cursorIndexOfConvertedMp4Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_url");
      final int _cursorIndexOfConvertedMp4Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_size");
      final int _cursorIndexOfConvertedMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_url");
      final int _cursorIndexOfConvertedMp3Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_size");
      final int _cursorIndexOfConvertedJpegSize = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_size");
      final int _cursorIndexOfLowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "lower_name");
      final int _cursorIndexOfCollections = CursorUtil.getColumnIndexOrThrow(_cursor, "collections");
      final int _cursorIndexOfMD5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_md5Hash");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_album");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_artist");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_genre");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_title");
      final int _cursorIndexOfUploadedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___seconds");
      final int _cursorIndexOfUploadedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___nanoseconds");
      final int _cursorIndexOfCreatedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___seconds");
      final int _cursorIndexOfCreatedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___nanoseconds");
      final int _cursorIndexOfPostedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___seconds");
      final int _cursorIndexOfPostedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___nanoseconds");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group___id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection___id");
      final int _cursorIndexOfDeviceFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFolder");
      // Latitude and longitude are looked up here and read below with getString, so they reach the
      // entity as text, not numbers.
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__longitude");
      final int _cursorIndexOfCity_LowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "location__city__lower_name");
      final int _cursorIndexOfGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfDeletedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___seconds");
      final int _cursorIndexOfDeletedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___nanoseconds");
      final int _cursorIndexOfFirebaseUid = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdBy__firebaseUid");
      final int _cursorIndexOfDocType = CursorUtil.getColumnIndexOrThrow(_cursor, "docType");
      final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSkipNetworkCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "skipNetworkCheck");
      final int _cursorIndexOfOnlyOnWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "onlyOnWifi");
      final int _cursorIndexOfSpaceReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceReserved");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfPauseReason = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseReason");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
      final int _cursorIndexOfDownloadJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadJobId");
      final int _cursorIndexOfStopDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDownload");
      final int _cursorIndexOfUploadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSource");
      final int _cursorIndexOfSpaceReservedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceReservedOn");
      final int _cursorIndexOfSecureType = CursorUtil.getColumnIndexOrThrow(_cursor, "secureType");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      // Sized from the cursor's row count. With no matching rows the loop never runs and the
      // method returns an empty list.
      final List<Metadata> _result = new ArrayList<Metadata>(_cursor.getCount());
      // A fresh cursor starts before the first row, so the first moveToNext lands on row one. The
      // loop ends when moveToNext returns false after the last row.
      while(_cursor.moveToNext()) {
        final Metadata _item;
        // A new Metadata is made for every row and none is reused between iterations, so each list
        // element is a separate object the caller can change without affecting the others.
        _item = new Metadata();
        final String _tmp__id;
        // Each field is copied with the cursor read that matches its setter's Java type:
        // getString, getDouble, getInt or getLong. The primitive reads cannot hand back null to
        // their setters.
        _tmp__id = _cursor.getString(_cursorIndexOfId);
        _item.set_id(_tmp__id);
        final String _tmpDateStr;
        _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
        _item.setDateStr(_tmpDateStr);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmpDeviceId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpFileUri;
        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        _item.setFileUri(_tmpFileUri);
        final double _tmpDuration;
        // Duration and last-modified are read as doubles, so fractional values are kept. The sizes
        // further down are read as longs instead.
        _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        _item.setResource_duration(_tmpDuration);
        final double _tmpLastModified;
        _tmpLastModified = _cursor.getDouble(_cursorIndexOfLastModified);
        _item.setResource_lastModified(_tmpLastModified);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        _item.setThumbnail_url(_tmpThumbnailUrl);
        final String _tmpThumbnailName;
        _tmpThumbnailName = _cursor.getString(_cursorIndexOfThumbnailName);
        _item.setThumbnail_name(_tmpThumbnailName);
        final double _tmpThumbnailSize;
        _tmpThumbnailSize = _cursor.getDouble(_cursorIndexOfThumbnailSize);
        _item.setThumbnail_size(_tmpThumbnailSize);
        final double _tmpThumbnailWidth;
        _tmpThumbnailWidth = _cursor.getDouble(_cursorIndexOfThumbnailWidth);
        _item.setThumbnail_width(_tmpThumbnailWidth);
        final double _tmpThumbnailHeight;
        _tmpThumbnailHeight = _cursor.getDouble(_cursorIndexOfThumbnailHeight);
        _item.setThumbnail_height(_tmpThumbnailHeight);
        final int _tmpUploaded;
        // uploaded, private and completed are read as ints and passed on as they are; nothing here
        // turns them into booleans.
        _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _item.setUploaded(_tmpUploaded);
        final int _tmpPrivate;
        _tmpPrivate = _cursor.getInt(_cursorIndexOfPrivate);
        _item.set_private(_tmpPrivate);
        final int _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted);
        _item.setCompleted(_tmpCompleted);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _item.setExt(_tmpExtension);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpResourceUrl;
        _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        _item.setResource_url(_tmpResourceUrl);
        final String _tmpResourceName;
        _tmpResourceName = _cursor.getString(_cursorIndexOfResourceName);
        _item.setResource_name(_tmpResourceName);
        final double _tmpWidth;
        _tmpWidth = _cursor.getDouble(_cursorIndexOfWidth);
        _item.setResource_width(_tmpWidth);
        final double _tmpHeight;
        _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
        _item.setResource_height(_tmpHeight);
        final long _tmpSize;
        // resource_size is read as a long, so a value beyond the int range, such as 3,000,000,000,
        // arrives intact. With getInt that value would not fit.
        _tmpSize = _cursor.getLong(_cursorIndexOfResourceSize);
        _item.setResource_size(_tmpSize);
        final long _tmpUpdatedOn_Seconds;
        // The seconds and nanoseconds parts are set separately. Nothing here combines them into a
        // single time value.
        _tmpUpdatedOn_Seconds = _cursor.getLong(_cursorIndexOfUpdatedOn_Seconds);
        _item.set_updatedOn___seconds(_tmpUpdatedOn_Seconds);
        final long _tmpUpdatedOn_Nanoseconds;
        _tmpUpdatedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfUpdatedOn_Nanoseconds);
        _item.set_updatedOn___nanoseconds(_tmpUpdatedOn_Nanoseconds);
        final int _tmpFavourite;
        _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
        _item.setFavourite(_tmpFavourite);
        final String _tmpConvertedJpegUrl;
        _tmpConvertedJpegUrl = _cursor.getString(_cursorIndexOfConvertedJpegUrl);
        _item.setConverted_jpeg_url(_tmpConvertedJpegUrl);
        // Converted image width and height are read as doubles, while the converted mp4, mp3 and
        // jpeg sizes below are read as longs, each matching its setter.
        final double _tmpConvertedJpegWidth;
        _tmpConvertedJpegWidth = _cursor.getDouble(_cursorIndexOfConvertedJpegWidth);
        _item.setConverted_width(_tmpConvertedJpegWidth);
        final double _tmpConvertedJpegHeight;
        _tmpConvertedJpegHeight = _cursor.getDouble(_cursorIndexOfConvertedJpegHeight);
        _item.setConverted_height(_tmpConvertedJpegHeight);
        final String _tmpConvertedMp4Url;
        _tmpConvertedMp4Url = _cursor.getString(_cursorIndexOfConvertedMp4Url);
        _item.setConverted_mp4_url(_tmpConvertedMp4Url);
        final long _tmpConvertedMp4Size;
        _tmpConvertedMp4Size = _cursor.getLong(_cursorIndexOfConvertedMp4Size);
        _item.setConverted_mp4_size(_tmpConvertedMp4Size);
        final String _tmpConvertedMp3Url;
        _tmpConvertedMp3Url = _cursor.getString(_cursorIndexOfConvertedMp3Url);
        _item.setConverted_mp3_url(_tmpConvertedMp3Url);
        final long _tmpConvertedMp3Size;
        _tmpConvertedMp3Size = _cursor.getLong(_cursorIndexOfConvertedMp3Size);
        _item.setConverted_mp3_size(_tmpConvertedMp3Size);
        final long _tmpConvertedJpegSize;
        _tmpConvertedJpegSize = _cursor.getLong(_cursorIndexOfConvertedJpegSize);
        _item.setConverted_jpeg_size(_tmpConvertedJpegSize);
        final String _tmpLowerName;
        _tmpLowerName = _cursor.getString(_cursorIndexOfLowerName);
        _item.setLower_name(_tmpLowerName);
        final String _tmpCollections;
        _tmpCollections = _cursor.getString(_cursorIndexOfCollections);
        _item.setCollections(_tmpCollections);
        final String _tmpMD5Hash;
        _tmpMD5Hash = _cursor.getString(_cursorIndexOfMD5Hash);
        _item.setResource_md5Hash(_tmpMD5Hash);
        final String _tmpResourcePath;
        _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        _item.setResource_path(_tmpResourcePath);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        _item.setResource_album(_tmpAlbum);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        _item.setResource_artist(_tmpArtist);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        _item.setResource_genre(_tmpGenre);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setResource_title(_tmpTitle);
        final long _tmpUploadedOn_Seconds;
        _tmpUploadedOn_Seconds = _cursor.getLong(_cursorIndexOfUploadedOn_Seconds);
        _item.setUploadedOn___seconds(_tmpUploadedOn_Seconds);
        final long _tmpUploadedOn_Nanoseconds;
        _tmpUploadedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfUploadedOn_Nanoseconds);
        _item.setUploadedOn___nanoseconds(_tmpUploadedOn_Nanoseconds);
        final long _tmpCreatedOn_Seconds;
        _tmpCreatedOn_Seconds = _cursor.getLong(_cursorIndexOfCreatedOn_Seconds);
        _item.set_createdOn___seconds(_tmpCreatedOn_Seconds);
        final long _tmpCreatedOn_Nanoseconds;
        _tmpCreatedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfCreatedOn_Nanoseconds);
        _item.set_createdOn___nanoseconds(_tmpCreatedOn_Nanoseconds);
        final long _tmpPostedOn_Seconds;
        _tmpPostedOn_Seconds = _cursor.getLong(_cursorIndexOfPostedOn_Seconds);
        _item.setPostedOn___seconds(_tmpPostedOn_Seconds);
        final long _tmpPostedOn_Nanoseconds;
        _tmpPostedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfPostedOn_Nanoseconds);
        _item.setPostedOn___nanoseconds(_tmpPostedOn_Nanoseconds);
        final String _tmpGroup_Id;
        _tmpGroup_Id = _cursor.getString(_cursorIndexOfGroupId);
        // Column names with repeated underscores, such as group___id, are read like any other
        // column. Each value goes to the setter of the matching name.
        _item.setGroup___id(_tmpGroup_Id);
        final String _tmpCollection_Id;
        _tmpCollection_Id = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollection___id(_tmpCollection_Id);
        final String _tmpDeviceFolder;
        _tmpDeviceFolder = _cursor.getString(_cursorIndexOfDeviceFolder);
        _item.setDeviceFolder(_tmpDeviceFolder);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        // Latitude is passed on as text with no parsing or range check, so the entity receives
        // exactly what the column holds.
        _item.setLocation__latitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLocation__longitude(_tmpLongitude);
        final String _tmpCity_LowerName;
        _tmpCity_LowerName = _cursor.getString(_cursorIndexOfCity_LowerName);
        _item.setLocation__city__lower_name(_tmpCity_LowerName);
        final int _tmpGallery;
        _tmpGallery = _cursor.getInt(_cursorIndexOfGallery);
        _item.setGallery(_tmpGallery);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final long _tmpDeletedOn_Seconds;
        _tmpDeletedOn_Seconds = _cursor.getLong(_cursorIndexOfDeletedOn_Seconds);
        _item.setDeletedOn___seconds(_tmpDeletedOn_Seconds);
        final long _tmpDeletedOn_Nanoseconds;
        _tmpDeletedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfDeletedOn_Nanoseconds);
        _item.setDeletedOn___nanoseconds(_tmpDeletedOn_Nanoseconds);
        final String _tmpFirebaseUid;
        _tmpFirebaseUid = _cursor.getString(_cursorIndexOfFirebaseUid);
        _item.set_createdBy__firebaseUid(_tmpFirebaseUid);
        final String _tmpDocType;
        _tmpDocType = _cursor.getString(_cursorIndexOfDocType);
        _item.setDocType(_tmpDocType);
        final String _tmpLocalUri;
        _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
        // localUri, status, pauseReason and actionType are the columns the two shared UPDATE
        // statements set to NULL. A row already cleared by them no longer meets this query's
        // actionType filter, so its cleared values never show up here.
        _item.setLocalUri(_tmpLocalUri);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpSkipNetworkCheck;
        _tmpSkipNetworkCheck = _cursor.getInt(_cursorIndexOfSkipNetworkCheck);
        _item.setSkipNetworkCheck(_tmpSkipNetworkCheck);
        final int _tmpOnlyOnWifi;
        _tmpOnlyOnWifi = _cursor.getInt(_cursorIndexOfOnlyOnWifi);
        _item.setOnlyOnWifi(_tmpOnlyOnWifi);
        final int _tmpSpaceReserved;
        _tmpSpaceReserved = _cursor.getInt(_cursorIndexOfSpaceReserved);
        _item.setSpaceReserved(_tmpSpaceReserved);
        final String _tmpMetadata;
        _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
        _item.setMetadata(_tmpMetadata);
        final String _tmpPauseReason;
        _tmpPauseReason = _cursor.getString(_cursorIndexOfPauseReason);
        _item.setPauseReason(_tmpPauseReason);
        final String _tmpActionType;
        _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
        _item.setActionType(_tmpActionType);
        final int _tmpDownloadJobId;
        _tmpDownloadJobId = _cursor.getInt(_cursorIndexOfDownloadJobId);
        // downloadJobId is the value getDownloadMetadataWithJobId matches on and the value
        // performCleanUpOfInvalidData resets to 0.
        _item.setDownloadJobId(_tmpDownloadJobId);
        final int _tmpStopDownload;
        _tmpStopDownload = _cursor.getInt(_cursorIndexOfStopDownload);
        _item.setStopDownload(_tmpStopDownload);
        final String _tmpUploadSource;
        _tmpUploadSource = _cursor.getString(_cursorIndexOfUploadSource);
        _item.setUploadSource(_tmpUploadSource);
        final double _tmpSpaceReservedOn;
        // spaceReservedOn is read as one double, unlike the time columns above, which are split
        // into two longs.
        _tmpSpaceReservedOn = _cursor.getDouble(_cursorIndexOfSpaceReservedOn);
        _item.setSpaceReservedOn(_tmpSpaceReservedOn);
        final String _tmpSecureType;
        _tmpSecureType = _cursor.getString(_cursorIndexOfSecureType);
        _item.setSecureType(_tmpSecureType);
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _item.setEncrypted(_tmpIsEncrypted);
        // Items are appended in cursor order, so the list keeps the row order SQLite returned.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both steps run even if reading a
      // row throws, so neither the cursor nor the pooled object is left open or held after an
      // error.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one download row by job id and returns it as Metadata, or null when nothing matches.
   * If several download rows share the id, only the first the cursor yields is returned, and with
   * no ORDER BY the query does not fix which one that is. Rows reset by
   * performCleanUpOfInvalidData have actionType NULL, so passing 0 does not bring them back.
   */
  @Override
  public Metadata getDownloadMetadataWithJobId(final int downloadJobId) {
    final String _sql = "SELECT * FROM Metadata WHERE downloadJobId=? AND actionType='download'";
    // Pooled query with room for one argument; it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is widened to long for binding. The parameter is a primitive, so there is no null
    // case to handle.
    _statement.bindLong(_argIndex, downloadJobId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column lookups as the list query, done once even though at most one row is mapped. A
      // missing column throws here instead of returning null.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStr");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_lastModified");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_name");
      final int _cursorIndexOfThumbnailSize = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_size");
      final int _cursorIndexOfThumbnailWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
      final int _cursorIndexOfThumbnailHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_height");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfUpdatedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___seconds");
      final int _cursorIndexOfUpdatedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___nanoseconds");
      final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
      final int _cursorIndexOfConvertedJpegUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_url");
      final int _cursorIndexOfConvertedJpegWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_width");
      final int _cursorIndexOfConvertedJpegHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_height");
      final int _cursorIndexOfConvertedMp4Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_url");
      final int _cursorIndexOfConvertedMp4Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_size");
      final int _cursorIndexOfConvertedMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_url");
      final int _cursorIndexOfConvertedMp3Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_size");
      final int _cursorIndexOfConvertedJpegSize = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_size");
      final int _cursorIndexOfLowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "lower_name");
      final int _cursorIndexOfCollections = CursorUtil.getColumnIndexOrThrow(_cursor, "collections");
      final int _cursorIndexOfMD5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_md5Hash");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_album");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_artist");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_genre");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_title");
      final int _cursorIndexOfUploadedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___seconds");
      final int _cursorIndexOfUploadedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___nanoseconds");
      final int _cursorIndexOfCreatedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___seconds");
      final int _cursorIndexOfCreatedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___nanoseconds");
      final int _cursorIndexOfPostedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___seconds");
      final int _cursorIndexOfPostedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___nanoseconds");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group___id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection___id");
      final int _cursorIndexOfDeviceFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFolder");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__longitude");
      final int _cursorIndexOfCity_LowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "location__city__lower_name");
      final int _cursorIndexOfGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfDeletedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___seconds");
      final int _cursorIndexOfDeletedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___nanoseconds");
      final int _cursorIndexOfFirebaseUid = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdBy__firebaseUid");
      final int _cursorIndexOfDocType = CursorUtil.getColumnIndexOrThrow(_cursor, "docType");
      final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSkipNetworkCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "skipNetworkCheck");
      final int _cursorIndexOfOnlyOnWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "onlyOnWifi");
      final int _cursorIndexOfSpaceReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceReserved");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfPauseReason = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseReason");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
      final int _cursorIndexOfDownloadJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadJobId");
      final int _cursorIndexOfStopDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDownload");
      final int _cursorIndexOfUploadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSource");
      final int _cursorIndexOfSpaceReservedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceReservedOn");
      final int _cursorIndexOfSecureType = CursorUtil.getColumnIndexOrThrow(_cursor, "secureType");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      // Declared final and assigned in exactly one branch of the if, so every path sets it before
      // the return.
      final Metadata _result;
      // moveToFirst returns false on an empty result, which leads to the null branch. Any rows
      // after the first are never read.
      if(_cursor.moveToFirst()) {
        // Filled in the same order and with the same types as in the list query. The same
        // column-to-setter mapping appears in four methods of this class, so a change to the
        // Metadata columns has to be repeated in each of them.
        _result = new Metadata();
        final String _tmp__id;
        _tmp__id = _cursor.getString(_cursorIndexOfId);
        _result.set_id(_tmp__id);
        final String _tmpDateStr;
        _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
        _result.setDateStr(_tmpDateStr);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmpDeviceId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpFileUri;
        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        _result.setFileUri(_tmpFileUri);
        final double _tmpDuration;
        _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        _result.setResource_duration(_tmpDuration);
        final double _tmpLastModified;
        _tmpLastModified = _cursor.getDouble(_cursorIndexOfLastModified);
        _result.setResource_lastModified(_tmpLastModified);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        _result.setThumbnail_url(_tmpThumbnailUrl);
        final String _tmpThumbnailName;
        _tmpThumbnailName = _cursor.getString(_cursorIndexOfThumbnailName);
        _result.setThumbnail_name(_tmpThumbnailName);
        final double _tmpThumbnailSize;
        _tmpThumbnailSize = _cursor.getDouble(_cursorIndexOfThumbnailSize);
        _result.setThumbnail_size(_tmpThumbnailSize);
        final double _tmpThumbnailWidth;
        _tmpThumbnailWidth = _cursor.getDouble(_cursorIndexOfThumbnailWidth);
        _result.setThumbnail_width(_tmpThumbnailWidth);
        final double _tmpThumbnailHeight;
        _tmpThumbnailHeight = _cursor.getDouble(_cursorIndexOfThumbnailHeight);
        _result.setThumbnail_height(_tmpThumbnailHeight);
        final int _tmpUploaded;
        _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _result.setUploaded(_tmpUploaded);
        final int _tmpPrivate;
        _tmpPrivate = _cursor.getInt(_cursorIndexOfPrivate);
        _result.set_private(_tmpPrivate);
        final int _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted);
        _result.setCompleted(_tmpCompleted);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _result.setExt(_tmpExtension);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpResourceUrl;
        _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        _result.setResource_url(_tmpResourceUrl);
        final String _tmpResourceName;
        _tmpResourceName = _cursor.getString(_cursorIndexOfResourceName);
        _result.setResource_name(_tmpResourceName);
        final double _tmpWidth;
        _tmpWidth = _cursor.getDouble(_cursorIndexOfWidth);
        _result.setResource_width(_tmpWidth);
        final double _tmpHeight;
        _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
        _result.setResource_height(_tmpHeight);
        final long _tmpSize;
        // Read as a long, like the converted mp4, mp3 and jpeg sizes, so large values are not cut
        // down to the int range.
        _tmpSize = _cursor.getLong(_cursorIndexOfResourceSize);
        _result.setResource_size(_tmpSize);
        final long _tmpUpdatedOn_Seconds;
        _tmpUpdatedOn_Seconds = _cursor.getLong(_cursorIndexOfUpdatedOn_Seconds);
        _result.set_updatedOn___seconds(_tmpUpdatedOn_Seconds);
        final long _tmpUpdatedOn_Nanoseconds;
        _tmpUpdatedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfUpdatedOn_Nanoseconds);
        _result.set_updatedOn___nanoseconds(_tmpUpdatedOn_Nanoseconds);
        final int _tmpFavourite;
        _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
        _result.setFavourite(_tmpFavourite);
        final String _tmpConvertedJpegUrl;
        _tmpConvertedJpegUrl = _cursor.getString(_cursorIndexOfConvertedJpegUrl);
        _result.setConverted_jpeg_url(_tmpConvertedJpegUrl);
        final double _tmpConvertedJpegWidth;
        _tmpConvertedJpegWidth = _cursor.getDouble(_cursorIndexOfConvertedJpegWidth);
        _result.setConverted_width(_tmpConvertedJpegWidth);
        final double _tmpConvertedJpegHeight;
        _tmpConvertedJpegHeight = _cursor.getDouble(_cursorIndexOfConvertedJpegHeight);
        _result.setConverted_height(_tmpConvertedJpegHeight);
        final String _tmpConvertedMp4Url;
        _tmpConvertedMp4Url = _cursor.getString(_cursorIndexOfConvertedMp4Url);
        _result.setConverted_mp4_url(_tmpConvertedMp4Url);
        final long _tmpConvertedMp4Size;
        _tmpConvertedMp4Size = _cursor.getLong(_cursorIndexOfConvertedMp4Size);
        _result.setConverted_mp4_size(_tmpConvertedMp4Size);
        final String _tmpConvertedMp3Url;
        _tmpConvertedMp3Url = _cursor.getString(_cursorIndexOfConvertedMp3Url);
        _result.setConverted_mp3_url(_tmpConvertedMp3Url);
        final long _tmpConvertedMp3Size;
        _tmpConvertedMp3Size = _cursor.getLong(_cursorIndexOfConvertedMp3Size);
        _result.setConverted_mp3_size(_tmpConvertedMp3Size);
        final long _tmpConvertedJpegSize;
        _tmpConvertedJpegSize = _cursor.getLong(_cursorIndexOfConvertedJpegSize);
        _result.setConverted_jpeg_size(_tmpConvertedJpegSize);
        final String _tmpLowerName;
        _tmpLowerName = _cursor.getString(_cursorIndexOfLowerName);
        _result.setLower_name(_tmpLowerName);
        final String _tmpCollections;
        _tmpCollections = _cursor.getString(_cursorIndexOfCollections);
        _result.setCollections(_tmpCollections);
        final String _tmpMD5Hash;
        _tmpMD5Hash = _cursor.getString(_cursorIndexOfMD5Hash);
        _result.setResource_md5Hash(_tmpMD5Hash);
        final String _tmpResourcePath;
        _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        _result.setResource_path(_tmpResourcePath);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        _result.setResource_album(_tmpAlbum);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        _result.setResource_artist(_tmpArtist);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        _result.setResource_genre(_tmpGenre);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setResource_title(_tmpTitle);
        final long _tmpUploadedOn_Seconds;
        _tmpUploadedOn_Seconds = _cursor.getLong(_cursorIndexOfUploadedOn_Seconds);
        _result.setUploadedOn___seconds(_tmpUploadedOn_Seconds);
        final long _tmpUploadedOn_Nanoseconds;
        _tmpUploadedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfUploadedOn_Nanoseconds);
        _result.setUploadedOn___nanoseconds(_tmpUploadedOn_Nanoseconds);
        final long _tmpCreatedOn_Seconds;
        _tmpCreatedOn_Seconds = _cursor.getLong(_cursorIndexOfCreatedOn_Seconds);
        _result.set_createdOn___seconds(_tmpCreatedOn_Seconds);
        final long _tmpCreatedOn_Nanoseconds;
        _tmpCreatedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfCreatedOn_Nanoseconds);
        _result.set_createdOn___nanoseconds(_tmpCreatedOn_Nanoseconds);
        final long _tmpPostedOn_Seconds;
        _tmpPostedOn_Seconds = _cursor.getLong(_cursorIndexOfPostedOn_Seconds);
        _result.setPostedOn___seconds(_tmpPostedOn_Seconds);
        final long _tmpPostedOn_Nanoseconds;
        _tmpPostedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfPostedOn_Nanoseconds);
        _result.setPostedOn___nanoseconds(_tmpPostedOn_Nanoseconds);
        final String _tmpGroup_Id;
        _tmpGroup_Id = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroup___id(_tmpGroup_Id);
        final String _tmpCollection_Id;
        _tmpCollection_Id = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollection___id(_tmpCollection_Id);
        final String _tmpDeviceFolder;
        _tmpDeviceFolder = _cursor.getString(_cursorIndexOfDeviceFolder);
        _result.setDeviceFolder(_tmpDeviceFolder);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLocation__latitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLocation__longitude(_tmpLongitude);
        final String _tmpCity_LowerName;
        _tmpCity_LowerName = _cursor.getString(_cursorIndexOfCity_LowerName);
        _result.setLocation__city__lower_name(_tmpCity_LowerName);
        final int _tmpGallery;
        _tmpGallery = _cursor.getInt(_cursorIndexOfGallery);
        _result.setGallery(_tmpGallery);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final long _tmpDeletedOn_Seconds;
        _tmpDeletedOn_Seconds = _cursor.getLong(_cursorIndexOfDeletedOn_Seconds);
        _result.setDeletedOn___seconds(_tmpDeletedOn_Seconds);
        final long _tmpDeletedOn_Nanoseconds;
        _tmpDeletedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfDeletedOn_Nanoseconds);
        _result.setDeletedOn___nanoseconds(_tmpDeletedOn_Nanoseconds);
        final String _tmpFirebaseUid;
        _tmpFirebaseUid = _cursor.getString(_cursorIndexOfFirebaseUid);
        _result.set_createdBy__firebaseUid(_tmpFirebaseUid);
        final String _tmpDocType;
        _tmpDocType = _cursor.getString(_cursorIndexOfDocType);
        _result.setDocType(_tmpDocType);
        final String _tmpLocalUri;
        _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
        _result.setLocalUri(_tmpLocalUri);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpSkipNetworkCheck;
        _tmpSkipNetworkCheck = _cursor.getInt(_cursorIndexOfSkipNetworkCheck);
        _result.setSkipNetworkCheck(_tmpSkipNetworkCheck);
        final int _tmpOnlyOnWifi;
        _tmpOnlyOnWifi = _cursor.getInt(_cursorIndexOfOnlyOnWifi);
        _result.setOnlyOnWifi(_tmpOnlyOnWifi);
        final int _tmpSpaceReserved;
        _tmpSpaceReserved = _cursor.getInt(_cursorIndexOfSpaceReserved);
        _result.setSpaceReserved(_tmpSpaceReserved);
        final String _tmpMetadata;
        _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
        _result.setMetadata(_tmpMetadata);
        final String _tmpPauseReason;
        _tmpPauseReason = _cursor.getString(_cursorIndexOfPauseReason);
        _result.setPauseReason(_tmpPauseReason);
        final String _tmpActionType;
        _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
        _result.setActionType(_tmpActionType);
        final int _tmpDownloadJobId;
        // Read back as an int, the same type as the parameter that selected this row, so for this
        // method it always equals the argument.
        _tmpDownloadJobId = _cursor.getInt(_cursorIndexOfDownloadJobId);
        _result.setDownloadJobId(_tmpDownloadJobId);
        final int _tmpStopDownload;
        _tmpStopDownload = _cursor.getInt(_cursorIndexOfStopDownload);
        _result.setStopDownload(_tmpStopDownload);
        final String _tmpUploadSource;
        _tmpUploadSource = _cursor.getString(_cursorIndexOfUploadSource);
        _result.setUploadSource(_tmpUploadSource);
        final double _tmpSpaceReservedOn;
        _tmpSpaceReservedOn = _cursor.getDouble(_cursorIndexOfSpaceReservedOn);
        _result.setSpaceReservedOn(_tmpSpaceReservedOn);
        final String _tmpSecureType;
        _tmpSecureType = _cursor.getString(_cursorIndexOfSecureType);
        _result.setSecureType(_tmpSecureType);
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _result.setEncrypted(_tmpIsEncrypted);
      } else {
        // No matching download row, so the caller gets null, not an empty Metadata.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor, then returns the pooled query; both happen whether the method returns a
      // row, returns null or throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fetches the download row whose _id equals resource, or null. deleteFileDownload and
   * isResumable match on the same key. After deleteFileDownload for an id, this returns null,
   * because actionType is then NULL. A null resource is bound as NULL, never matches, and also
   * gives null.
   */
  @Override
  public Metadata getDownloadMetadataUsingResource(final String resource) {
    // The text bound below is compared against the row's _id.
    final String _sql = "SELECT * FROM Metadata WHERE _id=? AND actionType='download'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, so the equality test then matches no row.
    if (resource == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resource);
    }
    __db.assertNotSuspendingTransaction();
    // Runs with no cancellation signal; the cursor is closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolved before checking whether any row exists, so a missing column throws even when the
      // result would have been null.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStr");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_lastModified");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_name");
      final int _cursorIndexOfThumbnailSize = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_size");
      final int _cursorIndexOfThumbnailWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
      final int _cursorIndexOfThumbnailHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_height");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfUpdatedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___seconds");
      final int _cursorIndexOfUpdatedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___nanoseconds");
      final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
      final int _cursorIndexOfConvertedJpegUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_url");
      final int _cursorIndexOfConvertedJpegWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_width");
      final int _cursorIndexOfConvertedJpegHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_height");
      final int _cursorIndexOfConvertedMp4Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_url");
      final int _cursorIndexOfConvertedMp4Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_size");
      final int _cursorIndexOfConvertedMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_url");
      final int _cursorIndexOfConvertedMp3Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_size");
      final int _cursorIndexOfConvertedJpegSize = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_size");
      final int _cursorIndexOfLowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "lower_name");
      final int _cursorIndexOfCollections = CursorUtil.getColumnIndexOrThrow(_cursor, "collections");
      final int _cursorIndexOfMD5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_md5Hash");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_album");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_artist");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_genre");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_title");
      final int _cursorIndexOfUploadedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___seconds");
      final int _cursorIndexOfUploadedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___nanoseconds");
      final int _cursorIndexOfCreatedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___seconds");
      final int _cursorIndexOfCreatedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___nanoseconds");
      final int _cursorIndexOfPostedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___seconds");
      final int _cursorIndexOfPostedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___nanoseconds");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group___id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection___id");
      final int _cursorIndexOfDeviceFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFolder");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__longitude");
      final int _cursorIndexOfCity_LowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "location__city__lower_name");
      final int _cursorIndexOfGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfDeletedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___seconds");
      final int _cursorIndexOfDeletedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___nanoseconds");
      final int _cursorIndexOfFirebaseUid = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdBy__firebaseUid");
      final int _cursorIndexOfDocType = CursorUtil.getColumnIndexOrThrow(_cursor, "docType");
      final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSkipNetworkCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "skipNetworkCheck");
      final int _cursorIndexOfOnlyOnWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "onlyOnWifi");
      final int _cursorIndexOfSpaceReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceReserved");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfPauseReason = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseReason");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
      final int _cursorIndexOfDownloadJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadJobId");
      final int _cursorIndexOfStopDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDownload");
      final int _cursorIndexOfUploadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSource");
      final int _cursorIndexOfSpaceReservedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceReservedOn");
      final int _cursorIndexOfSecureType = CursorUtil.getColumnIndexOrThrow(_cursor, "secureType");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final Metadata _result;
      // Only the first row is mapped; any further rows with the same _id are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Metadata();
        final String _tmp__id;
        _tmp__id = _cursor.getString(_cursorIndexOfId);
        _result.set_id(_tmp__id);
        final String _tmpDateStr;
        _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
        _result.setDateStr(_tmpDateStr);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmpDeviceId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpFileUri;
        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        _result.setFileUri(_tmpFileUri);
        final double _tmpDuration;
        _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        _result.setResource_duration(_tmpDuration);
        final double _tmpLastModified;
        _tmpLastModified = _cursor.getDouble(_cursorIndexOfLastModified);
        _result.setResource_lastModified(_tmpLastModified);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        _result.setThumbnail_url(_tmpThumbnailUrl);
        final String _tmpThumbnailName;
        _tmpThumbnailName = _cursor.getString(_cursorIndexOfThumbnailName);
        _result.setThumbnail_name(_tmpThumbnailName);
        final double _tmpThumbnailSize;
        _tmpThumbnailSize = _cursor.getDouble(_cursorIndexOfThumbnailSize);
        _result.setThumbnail_size(_tmpThumbnailSize);
        final double _tmpThumbnailWidth;
        _tmpThumbnailWidth = _cursor.getDouble(_cursorIndexOfThumbnailWidth);
        _result.setThumbnail_width(_tmpThumbnailWidth);
        final double _tmpThumbnailHeight;
        _tmpThumbnailHeight = _cursor.getDouble(_cursorIndexOfThumbnailHeight);
        _result.setThumbnail_height(_tmpThumbnailHeight);
        final int _tmpUploaded;
        _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _result.setUploaded(_tmpUploaded);
        final int _tmpPrivate;
        _tmpPrivate = _cursor.getInt(_cursorIndexOfPrivate);
        _result.set_private(_tmpPrivate);
        final int _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted);
        _result.setCompleted(_tmpCompleted);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _result.setExt(_tmpExtension);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpResourceUrl;
        _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        _result.setResource_url(_tmpResourceUrl);
        final String _tmpResourceName;
        _tmpResourceName = _cursor.getString(_cursorIndexOfResourceName);
        _result.setResource_name(_tmpResourceName);
        final double _tmpWidth;
        _tmpWidth = _cursor.getDouble(_cursorIndexOfWidth);
        _result.setResource_width(_tmpWidth);
        final double _tmpHeight;
        _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
        _result.setResource_height(_tmpHeight);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfResourceSize);
        _result.setResource_size(_tmpSize);
        final long _tmpUpdatedOn_Seconds;
        _tmpUpdatedOn_Seconds = _cursor.getLong(_cursorIndexOfUpdatedOn_Seconds);
        _result.set_updatedOn___seconds(_tmpUpdatedOn_Seconds);
        final long _tmpUpdatedOn_Nanoseconds;
        _tmpUpdatedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfUpdatedOn_Nanoseconds);
        _result.set_updatedOn___nanoseconds(_tmpUpdatedOn_Nanoseconds);
        final int _tmpFavourite;
        _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
        _result.setFavourite(_tmpFavourite);
        final String _tmpConvertedJpegUrl;
        _tmpConvertedJpegUrl = _cursor.getString(_cursorIndexOfConvertedJpegUrl);
        _result.setConverted_jpeg_url(_tmpConvertedJpegUrl);
        final double _tmpConvertedJpegWidth;
        _tmpConvertedJpegWidth = _cursor.getDouble(_cursorIndexOfConvertedJpegWidth);
        _result.setConverted_width(_tmpConvertedJpegWidth);
        final double _tmpConvertedJpegHeight;
        _tmpConvertedJpegHeight = _cursor.getDouble(_cursorIndexOfConvertedJpegHeight);
        _result.setConverted_height(_tmpConvertedJpegHeight);
        final String _tmpConvertedMp4Url;
        _tmpConvertedMp4Url = _cursor.getString(_cursorIndexOfConvertedMp4Url);
        _result.setConverted_mp4_url(_tmpConvertedMp4Url);
        final long _tmpConvertedMp4Size;
        _tmpConvertedMp4Size = _cursor.getLong(_cursorIndexOfConvertedMp4Size);
        _result.setConverted_mp4_size(_tmpConvertedMp4Size);
        final String _tmpConvertedMp3Url;
        _tmpConvertedMp3Url = _cursor.getString(_cursorIndexOfConvertedMp3Url);
        _result.setConverted_mp3_url(_tmpConvertedMp3Url);
        final long _tmpConvertedMp3Size;
        _tmpConvertedMp3Size = _cursor.getLong(_cursorIndexOfConvertedMp3Size);
        _result.setConverted_mp3_size(_tmpConvertedMp3Size);
        final long _tmpConvertedJpegSize;
        _tmpConvertedJpegSize = _cursor.getLong(_cursorIndexOfConvertedJpegSize);
        _result.setConverted_jpeg_size(_tmpConvertedJpegSize);
        final String _tmpLowerName;
        _tmpLowerName = _cursor.getString(_cursorIndexOfLowerName);
        _result.setLower_name(_tmpLowerName);
        final String _tmpCollections;
        _tmpCollections = _cursor.getString(_cursorIndexOfCollections);
        _result.setCollections(_tmpCollections);
        final String _tmpMD5Hash;
        _tmpMD5Hash = _cursor.getString(_cursorIndexOfMD5Hash);
        _result.setResource_md5Hash(_tmpMD5Hash);
        final String _tmpResourcePath;
        _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        _result.setResource_path(_tmpResourcePath);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        _result.setResource_album(_tmpAlbum);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        _result.setResource_artist(_tmpArtist);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        _result.setResource_genre(_tmpGenre);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setResource_title(_tmpTitle);
        final long _tmpUploadedOn_Seconds;
        _tmpUploadedOn_Seconds = _cursor.getLong(_cursorIndexOfUploadedOn_Seconds);
        _result.setUploadedOn___seconds(_tmpUploadedOn_Seconds);
        final long _tmpUploadedOn_Nanoseconds;
        _tmpUploadedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfUploadedOn_Nanoseconds);
        _result.setUploadedOn___nanoseconds(_tmpUploadedOn_Nanoseconds);
        final long _tmpCreatedOn_Seconds;
        _tmpCreatedOn_Seconds = _cursor.getLong(_cursorIndexOfCreatedOn_Seconds);
        _result.set_createdOn___seconds(_tmpCreatedOn_Seconds);
        final long _tmpCreatedOn_Nanoseconds;
        _tmpCreatedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfCreatedOn_Nanoseconds);
        _result.set_createdOn___nanoseconds(_tmpCreatedOn_Nanoseconds);
        final long _tmpPostedOn_Seconds;
        _tmpPostedOn_Seconds = _cursor.getLong(_cursorIndexOfPostedOn_Seconds);
        _result.setPostedOn___seconds(_tmpPostedOn_Seconds);
        final long _tmpPostedOn_Nanoseconds;
        _tmpPostedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfPostedOn_Nanoseconds);
        _result.setPostedOn___nanoseconds(_tmpPostedOn_Nanoseconds);
        final String _tmpGroup_Id;
        _tmpGroup_Id = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroup___id(_tmpGroup_Id);
        final String _tmpCollection_Id;
        _tmpCollection_Id = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollection___id(_tmpCollection_Id);
        final String _tmpDeviceFolder;
        _tmpDeviceFolder = _cursor.getString(_cursorIndexOfDeviceFolder);
        _result.setDeviceFolder(_tmpDeviceFolder);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLocation__latitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLocation__longitude(_tmpLongitude);
        final String _tmpCity_LowerName;
        _tmpCity_LowerName = _cursor.getString(_cursorIndexOfCity_LowerName);
        _result.setLocation__city__lower_name(_tmpCity_LowerName);
        final int _tmpGallery;
        _tmpGallery = _cursor.getInt(_cursorIndexOfGallery);
        _result.setGallery(_tmpGallery);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final long _tmpDeletedOn_Seconds;
        _tmpDeletedOn_Seconds = _cursor.getLong(_cursorIndexOfDeletedOn_Seconds);
        _result.setDeletedOn___seconds(_tmpDeletedOn_Seconds);
        final long _tmpDeletedOn_Nanoseconds;
        _tmpDeletedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfDeletedOn_Nanoseconds);
        _result.setDeletedOn___nanoseconds(_tmpDeletedOn_Nanoseconds);
        final String _tmpFirebaseUid;
        _tmpFirebaseUid = _cursor.getString(_cursorIndexOfFirebaseUid);
        _result.set_createdBy__firebaseUid(_tmpFirebaseUid);
        final String _tmpDocType;
        _tmpDocType = _cursor.getString(_cursorIndexOfDocType);
        _result.setDocType(_tmpDocType);
        final String _tmpLocalUri;
        _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
        _result.setLocalUri(_tmpLocalUri);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        // status can be any value here, since this query filters only on _id and actionType.
        _result.setStatus(_tmpStatus);
        final int _tmpSkipNetworkCheck;
        _tmpSkipNetworkCheck = _cursor.getInt(_cursorIndexOfSkipNetworkCheck);
        _result.setSkipNetworkCheck(_tmpSkipNetworkCheck);
        final int _tmpOnlyOnWifi;
        _tmpOnlyOnWifi = _cursor.getInt(_cursorIndexOfOnlyOnWifi);
        _result.setOnlyOnWifi(_tmpOnlyOnWifi);
        final int _tmpSpaceReserved;
        _tmpSpaceReserved = _cursor.getInt(_cursorIndexOfSpaceReserved);
        _result.setSpaceReserved(_tmpSpaceReserved);
        final String _tmpMetadata;
        _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
        _result.setMetadata(_tmpMetadata);
        final String _tmpPauseReason;
        _tmpPauseReason = _cursor.getString(_cursorIndexOfPauseReason);
        _result.setPauseReason(_tmpPauseReason);
        final String _tmpActionType;
        _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
        _result.setActionType(_tmpActionType);
        final int _tmpDownloadJobId;
        _tmpDownloadJobId = _cursor.getInt(_cursorIndexOfDownloadJobId);
        _result.setDownloadJobId(_tmpDownloadJobId);
        final int _tmpStopDownload;
        _tmpStopDownload = _cursor.getInt(_cursorIndexOfStopDownload);
        _result.setStopDownload(_tmpStopDownload);
        final String _tmpUploadSource;
        _tmpUploadSource = _cursor.getString(_cursorIndexOfUploadSource);
        _result.setUploadSource(_tmpUploadSource);
        final double _tmpSpaceReservedOn;
        _tmpSpaceReservedOn = _cursor.getDouble(_cursorIndexOfSpaceReservedOn);
        _result.setSpaceReservedOn(_tmpSpaceReservedOn);
        final String _tmpSecureType;
        _tmpSecureType = _cursor.getString(_cursorIndexOfSecureType);
        _result.setSecureType(_tmpSecureType);
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _result.setEncrypted(_tmpIsEncrypted);
      } else {
        // An unknown id, a null argument or a row whose actionType is no longer 'download' all end
        // here.
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup order as the other lookups: cursor first, then the pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one download row with the given status, or null. LIMIT 1 stops SQLite after the first
   * match. With no ORDER BY, this query does not fix which row comes first when several match.
   * Example: with three 'queued' rows, passing 'queued' returns one of them. If that row's status
   * is then changed, the next call can only return one of the other two.
   */
  @Override
  public Metadata getSingleDownloadMetadataWithStatus(final String status) {
    // LIMIT 1 means the cursor holds at most one row, so moveToFirst below sees the only
    // candidate.
    final String _sql = "SELECT * FROM Metadata WHERE status = ? AND actionType='download' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null status is bound as NULL, which never satisfies 'status = ?', so the method then
    // returns null.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    __db.assertNotSuspendingTransaction();
    // Executes the limited query; the cursor is closed in finally whatever the outcome.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStr");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_lastModified");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_name");
      final int _cursorIndexOfThumbnailSize = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_size");
      final int _cursorIndexOfThumbnailWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
      final int _cursorIndexOfThumbnailHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_height");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfUpdatedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___seconds");
      final int _cursorIndexOfUpdatedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___nanoseconds");
      final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
      final int _cursorIndexOfConvertedJpegUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_url");
      final int _cursorIndexOfConvertedJpegWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_width");
      final int _cursorIndexOfConvertedJpegHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_height");
      final int _cursorIndexOfConvertedMp4Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_url");
      final int _cursorIndexOfConvertedMp4Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_size");
      final int _cursorIndexOfConvertedMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_url");
      final int _cursorIndexOfConvertedMp3Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_size");
      final int _cursorIndexOfConvertedJpegSize = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_size");
      final int _cursorIndexOfLowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "lower_name");
      final int _cursorIndexOfCollections = CursorUtil.getColumnIndexOrThrow(_cursor, "collections");
      final int _cursorIndexOfMD5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_md5Hash");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_album");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_artist");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_genre");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_title");
      final int _cursorIndexOfUploadedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___seconds");
      final int _cursorIndexOfUploadedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___nanoseconds");
      final int _cursorIndexOfCreatedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___seconds");
      final int _cursorIndexOfCreatedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___nanoseconds");
      final int _cursorIndexOfPostedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___seconds");
      final int _cursorIndexOfPostedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___nanoseconds");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group___id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection___id");
      final int _cursorIndexOfDeviceFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFolder");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__longitude");
      final int _cursorIndexOfCity_LowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "location__city__lower_name");
      final int _cursorIndexOfGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfDeletedOn_Seconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___seconds");
      final int _cursorIndexOfDeletedOn_Nanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___nanoseconds");
      final int _cursorIndexOfFirebaseUid = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdBy__firebaseUid");
      final int _cursorIndexOfDocType = CursorUtil.getColumnIndexOrThrow(_cursor, "docType");
      final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSkipNetworkCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "skipNetworkCheck");
      final int _cursorIndexOfOnlyOnWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "onlyOnWifi");
      final int _cursorIndexOfSpaceReserved = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceReserved");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
      final int _cursorIndexOfPauseReason = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseReason");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
      final int _cursorIndexOfDownloadJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadJobId");
      final int _cursorIndexOfStopDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDownload");
      final int _cursorIndexOfUploadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadSource");
      final int _cursorIndexOfSpaceReservedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceReservedOn");
      final int _cursorIndexOfSecureType = CursorUtil.getColumnIndexOrThrow(_cursor, "secureType");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final Metadata _result;
      // Empty cursor means no download row with this status; the null branch below handles it.
      if(_cursor.moveToFirst()) {
        _result = new Metadata();
        final String _tmp__id;
        _tmp__id = _cursor.getString(_cursorIndexOfId);
        _result.set_id(_tmp__id);
        final String _tmpDateStr;
        _tmpDateStr = _cursor.getString(_cursorIndexOfDateStr);
        _result.setDateStr(_tmpDateStr);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmpDeviceId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpFileUri;
        _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        _result.setFileUri(_tmpFileUri);
        final double _tmpDuration;
        _tmpDuration = _cursor.getDouble(_cursorIndexOfDuration);
        _result.setResource_duration(_tmpDuration);
        final double _tmpLastModified;
        _tmpLastModified = _cursor.getDouble(_cursorIndexOfLastModified);
        _result.setResource_lastModified(_tmpLastModified);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        _result.setThumbnail_url(_tmpThumbnailUrl);
        final String _tmpThumbnailName;
        _tmpThumbnailName = _cursor.getString(_cursorIndexOfThumbnailName);
        _result.setThumbnail_name(_tmpThumbnailName);
        final double _tmpThumbnailSize;
        _tmpThumbnailSize = _cursor.getDouble(_cursorIndexOfThumbnailSize);
        _result.setThumbnail_size(_tmpThumbnailSize);
        final double _tmpThumbnailWidth;
        _tmpThumbnailWidth = _cursor.getDouble(_cursorIndexOfThumbnailWidth);
        _result.setThumbnail_width(_tmpThumbnailWidth);
        final double _tmpThumbnailHeight;
        _tmpThumbnailHeight = _cursor.getDouble(_cursorIndexOfThumbnailHeight);
        _result.setThumbnail_height(_tmpThumbnailHeight);
        final int _tmpUploaded;
        _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _result.setUploaded(_tmpUploaded);
        final int _tmpPrivate;
        _tmpPrivate = _cursor.getInt(_cursorIndexOfPrivate);
        _result.set_private(_tmpPrivate);
        final int _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted);
        _result.setCompleted(_tmpCompleted);
        final String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        _result.setExt(_tmpExtension);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpResourceUrl;
        _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        _result.setResource_url(_tmpResourceUrl);
        final String _tmpResourceName;
        _tmpResourceName = _cursor.getString(_cursorIndexOfResourceName);
        _result.setResource_name(_tmpResourceName);
        final double _tmpWidth;
        _tmpWidth = _cursor.getDouble(_cursorIndexOfWidth);
        _result.setResource_width(_tmpWidth);
        final double _tmpHeight;
        _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
        _result.setResource_height(_tmpHeight);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfResourceSize);
        _result.setResource_size(_tmpSize);
        final long _tmpUpdatedOn_Seconds;
        _tmpUpdatedOn_Seconds = _cursor.getLong(_cursorIndexOfUpdatedOn_Seconds);
        _result.set_updatedOn___seconds(_tmpUpdatedOn_Seconds);
        final long _tmpUpdatedOn_Nanoseconds;
        _tmpUpdatedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfUpdatedOn_Nanoseconds);
        _result.set_updatedOn___nanoseconds(_tmpUpdatedOn_Nanoseconds);
        final int _tmpFavourite;
        _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
        _result.setFavourite(_tmpFavourite);
        final String _tmpConvertedJpegUrl;
        _tmpConvertedJpegUrl = _cursor.getString(_cursorIndexOfConvertedJpegUrl);
        _result.setConverted_jpeg_url(_tmpConvertedJpegUrl);
        final double _tmpConvertedJpegWidth;
        _tmpConvertedJpegWidth = _cursor.getDouble(_cursorIndexOfConvertedJpegWidth);
        _result.setConverted_width(_tmpConvertedJpegWidth);
        final double _tmpConvertedJpegHeight;
        _tmpConvertedJpegHeight = _cursor.getDouble(_cursorIndexOfConvertedJpegHeight);
        _result.setConverted_height(_tmpConvertedJpegHeight);
        final String _tmpConvertedMp4Url;
        _tmpConvertedMp4Url = _cursor.getString(_cursorIndexOfConvertedMp4Url);
        _result.setConverted_mp4_url(_tmpConvertedMp4Url);
        final long _tmpConvertedMp4Size;
        _tmpConvertedMp4Size = _cursor.getLong(_cursorIndexOfConvertedMp4Size);
        _result.setConverted_mp4_size(_tmpConvertedMp4Size);
        final String _tmpConvertedMp3Url;
        _tmpConvertedMp3Url = _cursor.getString(_cursorIndexOfConvertedMp3Url);
        _result.setConverted_mp3_url(_tmpConvertedMp3Url);
        final long _tmpConvertedMp3Size;
        _tmpConvertedMp3Size = _cursor.getLong(_cursorIndexOfConvertedMp3Size);
        _result.setConverted_mp3_size(_tmpConvertedMp3Size);
        final long _tmpConvertedJpegSize;
        _tmpConvertedJpegSize = _cursor.getLong(_cursorIndexOfConvertedJpegSize);
        _result.setConverted_jpeg_size(_tmpConvertedJpegSize);
        final String _tmpLowerName;
        _tmpLowerName = _cursor.getString(_cursorIndexOfLowerName);
        _result.setLower_name(_tmpLowerName);
        final String _tmpCollections;
        _tmpCollections = _cursor.getString(_cursorIndexOfCollections);
        _result.setCollections(_tmpCollections);
        final String _tmpMD5Hash;
        _tmpMD5Hash = _cursor.getString(_cursorIndexOfMD5Hash);
        _result.setResource_md5Hash(_tmpMD5Hash);
        final String _tmpResourcePath;
        _tmpResourcePath = _cursor.getString(_cursorIndexOfResourcePath);
        _result.setResource_path(_tmpResourcePath);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        _result.setResource_album(_tmpAlbum);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        _result.setResource_artist(_tmpArtist);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        _result.setResource_genre(_tmpGenre);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setResource_title(_tmpTitle);
        final long _tmpUploadedOn_Seconds;
        _tmpUploadedOn_Seconds = _cursor.getLong(_cursorIndexOfUploadedOn_Seconds);
        _result.setUploadedOn___seconds(_tmpUploadedOn_Seconds);
        final long _tmpUploadedOn_Nanoseconds;
        _tmpUploadedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfUploadedOn_Nanoseconds);
        _result.setUploadedOn___nanoseconds(_tmpUploadedOn_Nanoseconds);
        final long _tmpCreatedOn_Seconds;
        _tmpCreatedOn_Seconds = _cursor.getLong(_cursorIndexOfCreatedOn_Seconds);
        _result.set_createdOn___seconds(_tmpCreatedOn_Seconds);
        final long _tmpCreatedOn_Nanoseconds;
        _tmpCreatedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfCreatedOn_Nanoseconds);
        _result.set_createdOn___nanoseconds(_tmpCreatedOn_Nanoseconds);
        final long _tmpPostedOn_Seconds;
        _tmpPostedOn_Seconds = _cursor.getLong(_cursorIndexOfPostedOn_Seconds);
        _result.setPostedOn___seconds(_tmpPostedOn_Seconds);
        final long _tmpPostedOn_Nanoseconds;
        _tmpPostedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfPostedOn_Nanoseconds);
        _result.setPostedOn___nanoseconds(_tmpPostedOn_Nanoseconds);
        final String _tmpGroup_Id;
        _tmpGroup_Id = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroup___id(_tmpGroup_Id);
        final String _tmpCollection_Id;
        _tmpCollection_Id = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollection___id(_tmpCollection_Id);
        final String _tmpDeviceFolder;
        _tmpDeviceFolder = _cursor.getString(_cursorIndexOfDeviceFolder);
        _result.setDeviceFolder(_tmpDeviceFolder);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLocation__latitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLocation__longitude(_tmpLongitude);
        final String _tmpCity_LowerName;
        _tmpCity_LowerName = _cursor.getString(_cursorIndexOfCity_LowerName);
        _result.setLocation__city__lower_name(_tmpCity_LowerName);
        final int _tmpGallery;
        _tmpGallery = _cursor.getInt(_cursorIndexOfGallery);
        _result.setGallery(_tmpGallery);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final long _tmpDeletedOn_Seconds;
        _tmpDeletedOn_Seconds = _cursor.getLong(_cursorIndexOfDeletedOn_Seconds);
        _result.setDeletedOn___seconds(_tmpDeletedOn_Seconds);
        final long _tmpDeletedOn_Nanoseconds;
        _tmpDeletedOn_Nanoseconds = _cursor.getLong(_cursorIndexOfDeletedOn_Nanoseconds);
        _result.setDeletedOn___nanoseconds(_tmpDeletedOn_Nanoseconds);
        final String _tmpFirebaseUid;
        _tmpFirebaseUid = _cursor.getString(_cursorIndexOfFirebaseUid);
        _result.set_createdBy__firebaseUid(_tmpFirebaseUid);
        final String _tmpDocType;
        _tmpDocType = _cursor.getString(_cursorIndexOfDocType);
        _result.setDocType(_tmpDocType);
        final String _tmpLocalUri;
        _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
        _result.setLocalUri(_tmpLocalUri);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        // Always equals the argument, because the WHERE clause selected the row on this column.
        _result.setStatus(_tmpStatus);
        final int _tmpSkipNetworkCheck;
        _tmpSkipNetworkCheck = _cursor.getInt(_cursorIndexOfSkipNetworkCheck);
        _result.setSkipNetworkCheck(_tmpSkipNetworkCheck);
        final int _tmpOnlyOnWifi;
        _tmpOnlyOnWifi = _cursor.getInt(_cursorIndexOfOnlyOnWifi);
        _result.setOnlyOnWifi(_tmpOnlyOnWifi);
        final int _tmpSpaceReserved;
        _tmpSpaceReserved = _cursor.getInt(_cursorIndexOfSpaceReserved);
        _result.setSpaceReserved(_tmpSpaceReserved);
        final String _tmpMetadata;
        _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
        _result.setMetadata(_tmpMetadata);
        final String _tmpPauseReason;
        _tmpPauseReason = _cursor.getString(_cursorIndexOfPauseReason);
        _result.setPauseReason(_tmpPauseReason);
        final String _tmpActionType;
        _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
        _result.setActionType(_tmpActionType);
        final int _tmpDownloadJobId;
        _tmpDownloadJobId = _cursor.getInt(_cursorIndexOfDownloadJobId);
        _result.setDownloadJobId(_tmpDownloadJobId);
        final int _tmpStopDownload;
        _tmpStopDownload = _cursor.getInt(_cursorIndexOfStopDownload);
        _result.setStopDownload(_tmpStopDownload);
        final String _tmpUploadSource;
        _tmpUploadSource = _cursor.getString(_cursorIndexOfUploadSource);
        _result.setUploadSource(_tmpUploadSource);
        final double _tmpSpaceReservedOn;
        _tmpSpaceReservedOn = _cursor.getDouble(_cursorIndexOfSpaceReservedOn);
        _result.setSpaceReservedOn(_tmpSpaceReservedOn);
        final String _tmpSecureType;
        _tmpSecureType = _cursor.getString(_cursorIndexOfSecureType);
        _result.setSecureType(_tmpSecureType);
        final int _tmpIsEncrypted;
        _tmpIsEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        _result.setEncrypted(_tmpIsEncrypted);
      } else {
        // Returned when no download row has the requested status.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts download rows whose status is queued, paused or downloading. Example: rows with
   * statuses queued, paused, completed and NULL give 2. completed is not in the list, and a NULL
   * status never satisfies IN. Rows changed by either shared UPDATE drop out, because both their
   * status and their actionType become NULL.
   */
  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM Metadata WHERE status IN ('queued','paused','downloading') AND actionType='download'";
    // The SQL has no placeholders, so the pooled query is acquired with zero arguments and nothing
    // is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so moveToFirst succeeds. The 0 fallback only
      // covers an empty cursor.
      if(_cursor.moveToFirst()) {
        // Column 0 is the single COUNT(*) value, read as an int.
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
   * Returns how many download rows with this _id are paused or downloading and have a non-zero job
   * id; 0 means none. Example: a paused row with downloadJobId 7 gives 1. After
   * performCleanUpOfInvalidData the same row gives 0, because its job id is then 0 and its
   * actionType NULL. After deleteFileDownload it also gives 0, since status and actionType are
   * NULL even though the job id is kept.
   */
  @Override
  public int isResumable(final String resource) {
    // A 'queued' row is excluded, and so is any row with downloadJobId 0, whatever its status.
    final String _sql = "SELECT COUNT(*) FROM Metadata WHERE status IN ('paused','downloading') AND downloadJobId != 0 AND _id=? AND actionType='download'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null resource is bound as NULL, '_id = NULL' is never true, and the count comes out 0.
    if (resource == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, resource);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) guarantees one row; the else branch is only a fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Cursor closed, then the pooled query returned, in every case.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows of the FileDownloads table, not Metadata, whose status is anything other than
   * 'failed'. For a row with NULL status, NOT status='failed' evaluates to NULL, so that row is
   * not counted either. Example: rows with statuses queued, failed and NULL give 1. No actionType
   * filter applies, since this table is queried without one.
   */
  @Override
  public int getFileDownloadsTableCount() {
    final String _sql = "SELECT COUNT(*) FROM FileDownloads WHERE NOT status='failed'";
    // No arguments, so the query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // One COUNT(*) row is always present; 0 is returned only if the cursor is empty.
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
   * Runs a query built by the caller and maps every returned row to FileDownloads. The converter
   * skips any column the query does not return, so the query may select any subset of columns.
   * Fields for columns it does not return keep their FileDownloads defaults. The query object
   * belongs to the caller and is not released here; only the cursor is closed.
   */
  @Override
  public List<FileDownloads> execFileDownloadQuery(final SupportSQLiteQuery query) {
    // The only guard before the query is this context check; no transaction is opened around the
    // read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sized from the row count; a query matching nothing yields an empty list.
      final List<FileDownloads> _result = new ArrayList<FileDownloads>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileDownloads _item;
        // Column positions are looked up again for every row inside the converter, unlike the
        // Metadata queries, which resolve them once before their loop.
        _item = __entityCursorConverter_comRalvetixDatabaseFileDownloads(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed here, since there is no pooled statement to release.
      _cursor.close();
    }
  }

  /**
   * Builds one FileDownloads from the cursor's current row, reading only the columns the cursor
   * actually has. getColumnIndex returns -1 for an absent name, and the matching field is then
   * skipped. Example: a query returning only resource and status yields an object with just those
   * two set and every other field at its default. The cursor is not moved; the caller positions
   * it.
   */
  private FileDownloads __entityCursorConverter_comRalvetixDatabaseFileDownloads(
      Cursor cursor) {
    // Plain getColumnIndex is used, not the throwing variant, so a missing column gives -1 instead
    // of an exception.
    final int _cursorIndexOfFailReason = cursor.getColumnIndex("failReason");
    final int _cursorIndexOfResource = cursor.getColumnIndex("resource");
    final int _cursorIndexOfUri = cursor.getColumnIndex("uri");
    final int _cursorIndexOfFileName = cursor.getColumnIndex("fileName");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfDownloadQueuedOn = cursor.getColumnIndex("downloadQueuedOn");
    final int _cursorIndexOfDownloadStartedOn = cursor.getColumnIndex("downloadStartedOn");
    final int _cursorIndexOfDownloadedOn = cursor.getColumnIndex("downloadedOn");
    final int _cursorIndexOfAuthToken = cursor.getColumnIndex("authToken");
    final int _cursorIndexOfPath = cursor.getColumnIndex("path");
    final int _cursorIndexOfPauseReason = cursor.getColumnIndex("pauseReason");
    final int _cursorIndexOfThumbnailUrl = cursor.getColumnIndex("thumbnail_url");
    final int _cursorIndexOfStopDownload = cursor.getColumnIndex("stopDownload");
    final int _cursorIndexOfJobId = cursor.getColumnIndex("jobId");
    final int _cursorIndexOfFileType = cursor.getColumnIndex("fileType");
    final int _cursorIndexOfSkipNetworkCheck = cursor.getColumnIndex("skipNetworkCheck");
    final int _cursorIndexOfOnlyOnWifi = cursor.getColumnIndex("onlyOnWifi");

    // Created before any column is read. Fields whose column is missing are never assigned and
    // keep whatever FileDownloads sets up by default.
    final FileDownloads _result = new FileDownloads();
    final String _tmpFailReason;
    // -1 marks a column the query did not return, so the read is skipped.
    if (_cursorIndexOfFailReason != -1) {
      _tmpFailReason = cursor.getString(_cursorIndexOfFailReason);
      // failReason is assigned directly as a field, while every other value goes through a setter.
      _result.failReason = _tmpFailReason;
    }
    final String _tmpResource;
    if (_cursorIndexOfResource != -1) {
      _tmpResource = cursor.getString(_cursorIndexOfResource);
      _result.setResource(_tmpResource);
    }
    final String _tmpUri;
    if (_cursorIndexOfUri != -1) {
      _tmpUri = cursor.getString(_cursorIndexOfUri);
      _result.setUri(_tmpUri);
    }
    final String _tmpFileName;
    if (_cursorIndexOfFileName != -1) {
      _tmpFileName = cursor.getString(_cursorIndexOfFileName);
      _result.setFileName(_tmpFileName);
    }
    final String _tmpStatus;
    if (_cursorIndexOfStatus != -1) {
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
      _result.setStatus(_tmpStatus);
    }
    final String _tmpDownloadQueuedOn;
    if (_cursorIndexOfDownloadQueuedOn != -1) {
      // The queued, started and finished times are read as strings and passed on unparsed, so
      // their format is whatever the table holds.
      _tmpDownloadQueuedOn = cursor.getString(_cursorIndexOfDownloadQueuedOn);
      _result.setDownloadQueuedOn(_tmpDownloadQueuedOn);
    }
    final String _tmpDownloadStartedOn;
    if (_cursorIndexOfDownloadStartedOn != -1) {
      _tmpDownloadStartedOn = cursor.getString(_cursorIndexOfDownloadStartedOn);
      _result.setDownloadStartedOn(_tmpDownloadStartedOn);
    }
    final String _tmpDownloadedOn;
    if (_cursorIndexOfDownloadedOn != -1) {
      _tmpDownloadedOn = cursor.getString(_cursorIndexOfDownloadedOn);
      _result.setDownloadedOn(_tmpDownloadedOn);
    }
    final String _tmpAuthToken;
    if (_cursorIndexOfAuthToken != -1) {
      _tmpAuthToken = cursor.getString(_cursorIndexOfAuthToken);
      _result.setAuthToken(_tmpAuthToken);
    }
    final String _tmpPath;
    if (_cursorIndexOfPath != -1) {
      _tmpPath = cursor.getString(_cursorIndexOfPath);
      _result.setPath(_tmpPath);
    }
    final String _tmpPauseReason;
    if (_cursorIndexOfPauseReason != -1) {
      _tmpPauseReason = cursor.getString(_cursorIndexOfPauseReason);
      _result.setPauseReason(_tmpPauseReason);
    }
    final String _tmpThumbnailUrl;
    if (_cursorIndexOfThumbnailUrl != -1) {
      _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
      _result.setThumbnail_url(_tmpThumbnailUrl);
    }
    final int _tmpStopDownload;
    if (_cursorIndexOfStopDownload != -1) {
      // stopDownload, jobId, skipNetworkCheck and onlyOnWifi are read as ints; every other field
      // of this entity is read as a string.
      _tmpStopDownload = cursor.getInt(_cursorIndexOfStopDownload);
      _result.setStopDownload(_tmpStopDownload);
    }
    final int _tmpJobId;
    if (_cursorIndexOfJobId != -1) {
      // jobId here is the FileDownloads column. The Metadata table keeps its own downloadJobId,
      // which the Metadata queries in this class match on instead.
      _tmpJobId = cursor.getInt(_cursorIndexOfJobId);
      _result.setJobId(_tmpJobId);
    }
    final String _tmpFileType;
    if (_cursorIndexOfFileType != -1) {
      _tmpFileType = cursor.getString(_cursorIndexOfFileType);
      _result.setFileType(_tmpFileType);
    }
    final int _tmpSkipNetworkCheck;
    if (_cursorIndexOfSkipNetworkCheck != -1) {
      _tmpSkipNetworkCheck = cursor.getInt(_cursorIndexOfSkipNetworkCheck);
      _result.setSkipNetworkCheck(_tmpSkipNetworkCheck);
    }
    final int _tmpOnlyOnWifi;
    if (_cursorIndexOfOnlyOnWifi != -1) {
      _tmpOnlyOnWifi = cursor.getInt(_cursorIndexOfOnlyOnWifi);
      _result.setOnlyOnWifi(_tmpOnlyOnWifi);
    }
    // Returned even when none of the known columns was present; the object then holds only default
    // values.
    return _result;
  }
}
