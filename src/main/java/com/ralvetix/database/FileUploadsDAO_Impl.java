/*
 * Provides the Room data access for upload records. It reads, counts and deletes rows of the
 * Metadata table whose actionType is 'upload', checks which local URIs are already recorded,
 * counts the FileUploads table, and maps the rows of any caller-built query into FileUploads
 * objects. Three overrides run the superclass's own implementations inside one database
 * transaction and commit only when that call returns normally. Every query written out here
 * follows the same steps on the shared RoomDatabase: acquire a pooled RoomSQLiteQuery, bind
 * arguments from index 1, assert the calling context, open a cursor with DBUtil.query, map the
 * rows, then close the cursor and release the statement in a finally block. The delete path
 * instead reuses one SharedSQLiteStatement held for the life of the object.
 */
package com.ralvetix.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete subclass of FileUploadsDAO that keeps no state beyond the database handle and the
 * prepared delete statement, so every call works only through those two fields. The suppressed
 * warnings cover the unchecked and deprecated library calls used below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileUploadsDAO_Impl extends FileUploadsDAO {
  // Database handle set once by the constructor. Every transaction, assertion and query in this
  // class runs against it, so all methods share its transaction state on the calling thread.
  private final RoomDatabase __db;

  // Caches the compiled DELETE so repeated delete calls need not recompile it. Each delete call
  // must pair acquire with release, or the statement stays marked as in use and later acquires
  // have to compile a fresh copy.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Wires the DAO to its database. The anonymous SharedSQLiteStatement only supplies SQL text
  // through createQuery, which the library calls when it needs to compile the statement, so
  // constructing this object runs no SQL.
  public FileUploadsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      // Called by the library, not by this class, whenever the shared statement has to be
      // compiled; the text it returns must keep exactly one placeholder, because delete binds only
      // index 1.
      @Override
      public String createQuery() {
        // The id placeholder is the only bound argument, and the extra actionType test means a row
        // with the same _id but another action type is left in place.
        final String _query = "DELETE FROM Metadata WHERE _id = ? AND actionType='upload'";
        return _query;
      }
    };
  }

  // Runs the superclass implementation inside a transaction so every statement it issues shares
  // that one transaction. The list it builds is returned unchanged, and if it throws, the
  // exception propagates after the transaction is rolled back.
  @Override
  public List<FileUploads> getAllFileUploadsWithStatusNonObservable(final String status) {
    // beginTransaction sits outside the try so that a failure to begin never reaches the finally
    // block's endTransaction, which would otherwise end a transaction that was not started.
    __db.beginTransaction();
    try {
      List<FileUploads> _result = super.getAllFileUploadsWithStatusNonObservable(status);
      // Reached only when the superclass call returned normally; skipping it on an exception is
      // what makes endTransaction roll back rather than commit.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, committing when the transaction was marked successful and rolling back
      // otherwise; leaving it out would keep the transaction open on this thread.
      __db.endTransaction();
    }
  }

  // Same transaction wrapper as the list variant, applied to the superclass's single-record
  // lookup. A null from the superclass is passed through as is, and the transaction still commits
  // because no exception occurred.
  @Override
  public FileUploads getSingleFileUploadWithStatus(final String status) {
    __db.beginTransaction();
    try {
      FileUploads _result = super.getSingleFileUploadWithStatus(status);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the superclass's choice of the next file in a transaction, so any reads and writes it
  // makes while picking that file commit or roll back together. The result, null included, is
  // returned unchanged.
  @Override
  public FileUploads getNextFile() {
    __db.beginTransaction();
    try {
      FileUploads _result = super.getNextFile();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the upload row with the given _id through the shared prepared statement, in a
  // transaction of its own. The number of deleted rows is discarded, so callers cannot tell from
  // this call whether a row matched.
  @Override
  public void delete(final String _id) {
    // Throws when this thread is using a coroutine context inherited from a suspending Room
    // transaction. It runs before acquire, so a failure here leaves the shared statement
    // untouched.
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; from here on the finally block below is what hands it
    // back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id is bound as SQL NULL, and since _id = NULL is never true in SQL, delete(null)
    // removes no rows instead of failing.
    if (_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _id);
    }
    // The transaction opens after binding, so only the execution itself runs inside it.
    __db.beginTransaction();
    try {
      // Executes the DELETE. For example, with _id bound to "a1", a row "a1" whose actionType is
      // 'upload' is removed, while a row "a1" with another action type stays.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure; the transaction is ended before the statement is released,
      // so the statement is freed only after its work is committed or rolled back.
      __db.endTransaction();
      // Marks the shared statement free again; without this, every later delete would compile a
      // new statement instead of reusing this one.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Returns every Metadata row with the given status and actionType 'upload' as a fresh list of
  // fully populated Metadata objects. It is a one-shot read, not an observable query, so later
  // table changes are not reflected. A null status is bound as NULL, and status = NULL matches no
  // row, so the result is then an empty list, never null.
  @Override
  public List<Metadata> getAllUploadMetadataWithStatusNonObservable(final String status) {
    // Parameterised on status only; the actionType filter is fixed in the text, so rows with any
    // other action type never appear here.
    final String _sql = "SELECT * FROM Metadata WHERE status =? AND actionType='upload'";
    // Takes a statement from the library's pool sized for one argument; it is released in the
    // finally block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // Checked after binding but before the cursor opens, so an illegal context fails without
    // running the query.
    __db.assertNotSuspendingTransaction();
    // maybeCopy false keeps the live cursor instead of a copy, and the null cancellation signal
    // means the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All column positions are resolved once before the loop rather than per row.
      // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a table
      // lacking any of these 73 names fails before any row is read, and the finally block still
      // closes the cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStr");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfResourceDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
      final int _cursorIndexOfResourceLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_lastModified");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_name");
      final int _cursorIndexOfThumbnailSize = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_size");
      final int _cursorIndexOfThumbnailWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
      final int _cursorIndexOfThumbnailHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
      final int _cursorIndexOfResourceWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_width");
      final int _cursorIndexOfResourceHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_height");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfUpdatedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___seconds");
      final int _cursorIndexOfUpdatedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___nanoseconds");
      final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
      final int _cursorIndexOfConvertedJpegUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_url");
      final int _cursorIndexOfConvertedWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_width");
      final int _cursorIndexOfConvertedHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_height");
      final int _cursorIndexOfConvertedMp4Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_url");
      final int _cursorIndexOfConvertedMp4Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_size");
      final int _cursorIndexOfConvertedMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_url");
      final int _cursorIndexOfConvertedMp3Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_size");
      final int _cursorIndexOfConvertedJpegSize = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_size");
      final int _cursorIndexOfLowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "lower_name");
      final int _cursorIndexOfCollections = CursorUtil.getColumnIndexOrThrow(_cursor, "collections");
      final int _cursorIndexOfResourceMd5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_md5Hash");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfResourceAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_album");
      final int _cursorIndexOfResourceArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_artist");
      final int _cursorIndexOfResourceGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_genre");
      final int _cursorIndexOfResourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_title");
      final int _cursorIndexOfUploadedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___seconds");
      final int _cursorIndexOfUploadedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___nanoseconds");
      final int _cursorIndexOfCreatedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___seconds");
      final int _cursorIndexOfCreatedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___nanoseconds");
      final int _cursorIndexOfPostedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___seconds");
      final int _cursorIndexOfPostedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___nanoseconds");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group___id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection___id");
      final int _cursorIndexOfDeviceFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFolder");
      final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__latitude");
      final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__longitude");
      final int _cursorIndexOfLocationCityLowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "location__city__lower_name");
      final int _cursorIndexOfGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfDeletedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___seconds");
      final int _cursorIndexOfDeletedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___nanoseconds");
      final int _cursorIndexOfCreatedByFirebaseUid = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdBy__firebaseUid");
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
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      // Sized from the cursor's row count; when nothing matches, the loop body never runs and an
      // empty list is returned.
      final List<Metadata> _result = new ArrayList<Metadata>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop stops after the last row.
      while(_cursor.moveToNext()) {
        final Metadata _item;
        // Each row gets its own Metadata, filled by setter one column at a time in the same order
        // as the index lookups above.
        _item = new Metadata();
        final String _tmp;
        // String columns read through getString keep SQL NULL as a Java null, while the primitive
        // getters used for numeric columns cannot carry a null and always hand back a number.
        _tmp = _cursor.getString(_cursorIndexOfId);
        _item.set_id(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDateStr);
        _item.setDateStr(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfFileUri);
        _item.setFileUri(_tmp_4);
        // Duration and last-modified are read as doubles, so fractional values in these columns
        // survive the copy.
        final double _tmp_5;
        _tmp_5 = _cursor.getDouble(_cursorIndexOfResourceDuration);
        _item.setResource_duration(_tmp_5);
        final double _tmp_6;
        _tmp_6 = _cursor.getDouble(_cursorIndexOfResourceLastModified);
        _item.setResource_lastModified(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfThumbnailUrl);
        _item.setThumbnail_url(_tmp_7);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfThumbnailName);
        _item.setThumbnail_name(_tmp_8);
        final double _tmp_9;
        _tmp_9 = _cursor.getDouble(_cursorIndexOfThumbnailSize);
        _item.setThumbnail_size(_tmp_9);
        final double _tmp_10;
        _tmp_10 = _cursor.getDouble(_cursorIndexOfThumbnailWidth);
        _item.setThumbnail_width(_tmp_10);
        final double _tmp_11;
        _tmp_11 = _cursor.getDouble(_cursorIndexOfThumbnailHeight);
        _item.setThumbnail_height(_tmp_11);
        // These flag-like columns are read as plain ints and passed on unchanged; nothing here
        // limits them to particular values.
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfUploaded);
        _item.setUploaded(_tmp_12);
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfPrivate);
        _item.set_private(_tmp_13);
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfCompleted);
        _item.setCompleted(_tmp_14);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfExt);
        _item.setExt(_tmp_15);
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmp_16);
        final String _tmp_17;
        _tmp_17 = _cursor.getString(_cursorIndexOfResourceUrl);
        _item.setResource_url(_tmp_17);
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfResourceName);
        _item.setResource_name(_tmp_18);
        final double _tmp_19;
        _tmp_19 = _cursor.getDouble(_cursorIndexOfResourceWidth);
        _item.setResource_width(_tmp_19);
        final double _tmp_20;
        _tmp_20 = _cursor.getDouble(_cursorIndexOfResourceHeight);
        _item.setResource_height(_tmp_20);
        // Size is read as a long, so values beyond the int range are kept whole.
        final long _tmp_21;
        _tmp_21 = _cursor.getLong(_cursorIndexOfResourceSize);
        _item.setResource_size(_tmp_21);
        // Each timestamp is stored as a pair of seconds and nanoseconds columns and copied into
        // two separate long fields. Nothing here combines them, so readers must join the two parts
        // themselves.
        final long _tmp_22;
        _tmp_22 = _cursor.getLong(_cursorIndexOfUpdatedOnSeconds);
        _item.set_updatedOn___seconds(_tmp_22);
        final long _tmp_23;
        _tmp_23 = _cursor.getLong(_cursorIndexOfUpdatedOnNanoseconds);
        _item.set_updatedOn___nanoseconds(_tmp_23);
        final int _tmp_24;
        _tmp_24 = _cursor.getInt(_cursorIndexOfFavourite);
        _item.setFavourite(_tmp_24);
        final String _tmp_25;
        _tmp_25 = _cursor.getString(_cursorIndexOfConvertedJpegUrl);
        _item.setConverted_jpeg_url(_tmp_25);
        final double _tmp_26;
        _tmp_26 = _cursor.getDouble(_cursorIndexOfConvertedWidth);
        _item.setConverted_width(_tmp_26);
        final double _tmp_27;
        _tmp_27 = _cursor.getDouble(_cursorIndexOfConvertedHeight);
        _item.setConverted_height(_tmp_27);
        final String _tmp_28;
        _tmp_28 = _cursor.getString(_cursorIndexOfConvertedMp4Url);
        _item.setConverted_mp4_url(_tmp_28);
        final long _tmp_29;
        _tmp_29 = _cursor.getLong(_cursorIndexOfConvertedMp4Size);
        _item.setConverted_mp4_size(_tmp_29);
        final String _tmp_30;
        _tmp_30 = _cursor.getString(_cursorIndexOfConvertedMp3Url);
        _item.setConverted_mp3_url(_tmp_30);
        final long _tmp_31;
        _tmp_31 = _cursor.getLong(_cursorIndexOfConvertedMp3Size);
        _item.setConverted_mp3_size(_tmp_31);
        final long _tmp_32;
        _tmp_32 = _cursor.getLong(_cursorIndexOfConvertedJpegSize);
        _item.setConverted_jpeg_size(_tmp_32);
        final String _tmp_33;
        _tmp_33 = _cursor.getString(_cursorIndexOfLowerName);
        _item.setLower_name(_tmp_33);
        final String _tmp_34;
        // Collections is copied as one string; any structure inside it is left for callers to
        // parse.
        _tmp_34 = _cursor.getString(_cursorIndexOfCollections);
        _item.setCollections(_tmp_34);
        final String _tmp_35;
        _tmp_35 = _cursor.getString(_cursorIndexOfResourceMd5Hash);
        _item.setResource_md5Hash(_tmp_35);
        final String _tmp_36;
        _tmp_36 = _cursor.getString(_cursorIndexOfResourcePath);
        _item.setResource_path(_tmp_36);
        final String _tmp_37;
        _tmp_37 = _cursor.getString(_cursorIndexOfResourceAlbum);
        _item.setResource_album(_tmp_37);
        final String _tmp_38;
        _tmp_38 = _cursor.getString(_cursorIndexOfResourceArtist);
        _item.setResource_artist(_tmp_38);
        final String _tmp_39;
        _tmp_39 = _cursor.getString(_cursorIndexOfResourceGenre);
        _item.setResource_genre(_tmp_39);
        final String _tmp_40;
        _tmp_40 = _cursor.getString(_cursorIndexOfResourceTitle);
        _item.setResource_title(_tmp_40);
        final long _tmp_41;
        _tmp_41 = _cursor.getLong(_cursorIndexOfUploadedOnSeconds);
        _item.setUploadedOn___seconds(_tmp_41);
        final long _tmp_42;
        _tmp_42 = _cursor.getLong(_cursorIndexOfUploadedOnNanoseconds);
        _item.setUploadedOn___nanoseconds(_tmp_42);
        final long _tmp_43;
        _tmp_43 = _cursor.getLong(_cursorIndexOfCreatedOnSeconds);
        _item.set_createdOn___seconds(_tmp_43);
        final long _tmp_44;
        _tmp_44 = _cursor.getLong(_cursorIndexOfCreatedOnNanoseconds);
        _item.set_createdOn___nanoseconds(_tmp_44);
        final long _tmp_45;
        _tmp_45 = _cursor.getLong(_cursorIndexOfPostedOnSeconds);
        _item.setPostedOn___seconds(_tmp_45);
        final long _tmp_46;
        _tmp_46 = _cursor.getLong(_cursorIndexOfPostedOnNanoseconds);
        _item.setPostedOn___nanoseconds(_tmp_46);
        final String _tmp_47;
        _tmp_47 = _cursor.getString(_cursorIndexOfGroupId);
        _item.setGroup___id(_tmp_47);
        final String _tmp_48;
        _tmp_48 = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollection___id(_tmp_48);
        final String _tmp_49;
        _tmp_49 = _cursor.getString(_cursorIndexOfDeviceFolder);
        _item.setDeviceFolder(_tmp_49);
        // Latitude and longitude are read as strings, not numbers, so their text is kept exactly
        // as stored.
        final String _tmp_50;
        _tmp_50 = _cursor.getString(_cursorIndexOfLocationLatitude);
        _item.setLocation__latitude(_tmp_50);
        final String _tmp_51;
        _tmp_51 = _cursor.getString(_cursorIndexOfLocationLongitude);
        _item.setLocation__longitude(_tmp_51);
        final String _tmp_52;
        _tmp_52 = _cursor.getString(_cursorIndexOfLocationCityLowerName);
        _item.setLocation__city__lower_name(_tmp_52);
        final int _tmp_53;
        _tmp_53 = _cursor.getInt(_cursorIndexOfGallery);
        _item.setGallery(_tmp_53);
        final int _tmp_54;
        // deleted is only copied, not filtered on by this query, so upload rows with a nonzero
        // deleted value and a matching status are returned too.
        _tmp_54 = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmp_54);
        final long _tmp_55;
        _tmp_55 = _cursor.getLong(_cursorIndexOfDeletedOnSeconds);
        _item.setDeletedOn___seconds(_tmp_55);
        final long _tmp_56;
        _tmp_56 = _cursor.getLong(_cursorIndexOfDeletedOnNanoseconds);
        _item.setDeletedOn___nanoseconds(_tmp_56);
        final String _tmp_57;
        _tmp_57 = _cursor.getString(_cursorIndexOfCreatedByFirebaseUid);
        _item.set_createdBy__firebaseUid(_tmp_57);
        final String _tmp_58;
        _tmp_58 = _cursor.getString(_cursorIndexOfDocType);
        _item.setDocType(_tmp_58);
        final String _tmp_59;
        _tmp_59 = _cursor.getString(_cursorIndexOfLocalUri);
        _item.setLocalUri(_tmp_59);
        final String _tmp_60;
        _tmp_60 = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmp_60);
        final int _tmp_61;
        _tmp_61 = _cursor.getInt(_cursorIndexOfSkipNetworkCheck);
        _item.setSkipNetworkCheck(_tmp_61);
        final int _tmp_62;
        _tmp_62 = _cursor.getInt(_cursorIndexOfOnlyOnWifi);
        _item.setOnlyOnWifi(_tmp_62);
        final int _tmp_63;
        _tmp_63 = _cursor.getInt(_cursorIndexOfSpaceReserved);
        _item.setSpaceReserved(_tmp_63);
        final String _tmp_64;
        _tmp_64 = _cursor.getString(_cursorIndexOfMetadata);
        _item.setMetadata(_tmp_64);
        final String _tmp_65;
        _tmp_65 = _cursor.getString(_cursorIndexOfPauseReason);
        _item.setPauseReason(_tmp_65);
        final String _tmp_66;
        // actionType is copied as well, although the WHERE clause makes it 'upload' on every row
        // of this result.
        _tmp_66 = _cursor.getString(_cursorIndexOfActionType);
        _item.setActionType(_tmp_66);
        final int _tmp_67;
        _tmp_67 = _cursor.getInt(_cursorIndexOfDownloadJobId);
        _item.setDownloadJobId(_tmp_67);
        final int _tmp_68;
        _tmp_68 = _cursor.getInt(_cursorIndexOfStopDownload);
        _item.setStopDownload(_tmp_68);
        final String _tmp_69;
        _tmp_69 = _cursor.getString(_cursorIndexOfUploadSource);
        _item.setUploadSource(_tmp_69);
        final double _tmp_70;
        // spaceReservedOn is read as a single double, unlike the timestamp columns above that are
        // split into seconds and nanoseconds.
        _tmp_70 = _cursor.getDouble(_cursorIndexOfSpaceReservedOn);
        _item.setSpaceReservedOn(_tmp_70);
        final String _tmp_71;
        _tmp_71 = _cursor.getString(_cursorIndexOfSecureType);
        _item.setSecureType(_tmp_71);
        final int _tmp_72;
        _tmp_72 = _cursor.getInt(_cursorIndexOfEncrypted);
        _item.setEncrypted(_tmp_72);
        // Rows are added in cursor order, and the SQL has no ORDER BY, so that order is not fixed
        // by this query.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor on every path, including a missing-column exception
      // above.
      _cursor.close();
      // Returns the statement to the pool for reuse; it must not be touched after this point.
      _statement.release();
    }
  }

  // Returns the first upload row with the given status, fully mapped, or null when none matches.
  // The SQL has no ORDER BY, so with several matches, which row comes back is not fixed by this
  // query. A null status is bound as NULL and always yields null.
  @Override
  public Metadata getSingleUploadMetadataWithStatus(final String status) {
    // LIMIT 1 makes SQLite stop after one match, so the cursor holds at most one row.
    final String _sql = "SELECT * FROM Metadata WHERE status=? AND actionType='upload' LIMIT 1";
    // Pooled one-argument statement, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same 73 column lookups and the same setter mapping as the list method; a column added to
      // or renamed in Metadata has to be changed in both places.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStr");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfResourceDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
      final int _cursorIndexOfResourceLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_lastModified");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfThumbnailName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_name");
      final int _cursorIndexOfThumbnailSize = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_size");
      final int _cursorIndexOfThumbnailWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
      final int _cursorIndexOfThumbnailHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "private");
      final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_url");
      final int _cursorIndexOfResourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
      final int _cursorIndexOfResourceWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_width");
      final int _cursorIndexOfResourceHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_height");
      final int _cursorIndexOfResourceSize = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_size");
      final int _cursorIndexOfUpdatedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___seconds");
      final int _cursorIndexOfUpdatedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_updatedOn___nanoseconds");
      final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
      final int _cursorIndexOfConvertedJpegUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_url");
      final int _cursorIndexOfConvertedWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_width");
      final int _cursorIndexOfConvertedHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_height");
      final int _cursorIndexOfConvertedMp4Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_url");
      final int _cursorIndexOfConvertedMp4Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp4_size");
      final int _cursorIndexOfConvertedMp3Url = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_url");
      final int _cursorIndexOfConvertedMp3Size = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_mp3_size");
      final int _cursorIndexOfConvertedJpegSize = CursorUtil.getColumnIndexOrThrow(_cursor, "converted_jpeg_size");
      final int _cursorIndexOfLowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "lower_name");
      final int _cursorIndexOfCollections = CursorUtil.getColumnIndexOrThrow(_cursor, "collections");
      final int _cursorIndexOfResourceMd5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_md5Hash");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_path");
      final int _cursorIndexOfResourceAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_album");
      final int _cursorIndexOfResourceArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_artist");
      final int _cursorIndexOfResourceGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_genre");
      final int _cursorIndexOfResourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_title");
      final int _cursorIndexOfUploadedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___seconds");
      final int _cursorIndexOfUploadedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedOn___nanoseconds");
      final int _cursorIndexOfCreatedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___seconds");
      final int _cursorIndexOfCreatedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdOn___nanoseconds");
      final int _cursorIndexOfPostedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___seconds");
      final int _cursorIndexOfPostedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "postedOn___nanoseconds");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group___id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection___id");
      final int _cursorIndexOfDeviceFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceFolder");
      final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__latitude");
      final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location__longitude");
      final int _cursorIndexOfLocationCityLowerName = CursorUtil.getColumnIndexOrThrow(_cursor, "location__city__lower_name");
      final int _cursorIndexOfGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfDeletedOnSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___seconds");
      final int _cursorIndexOfDeletedOnNanoseconds = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedOn___nanoseconds");
      final int _cursorIndexOfCreatedByFirebaseUid = CursorUtil.getColumnIndexOrThrow(_cursor, "_createdBy__firebaseUid");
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
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final Metadata _result;
      // moveToFirst is false on an empty cursor, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        // Filled exactly as each list element is above, from the single row the cursor holds.
        _result = new Metadata();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfId);
        _result.set_id(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDateStr);
        _result.setDateStr(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfFileUri);
        _result.setFileUri(_tmp_4);
        final double _tmp_5;
        _tmp_5 = _cursor.getDouble(_cursorIndexOfResourceDuration);
        _result.setResource_duration(_tmp_5);
        final double _tmp_6;
        _tmp_6 = _cursor.getDouble(_cursorIndexOfResourceLastModified);
        _result.setResource_lastModified(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfThumbnailUrl);
        _result.setThumbnail_url(_tmp_7);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfThumbnailName);
        _result.setThumbnail_name(_tmp_8);
        final double _tmp_9;
        _tmp_9 = _cursor.getDouble(_cursorIndexOfThumbnailSize);
        _result.setThumbnail_size(_tmp_9);
        final double _tmp_10;
        _tmp_10 = _cursor.getDouble(_cursorIndexOfThumbnailWidth);
        _result.setThumbnail_width(_tmp_10);
        final double _tmp_11;
        _tmp_11 = _cursor.getDouble(_cursorIndexOfThumbnailHeight);
        _result.setThumbnail_height(_tmp_11);
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfUploaded);
        _result.setUploaded(_tmp_12);
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfPrivate);
        _result.set_private(_tmp_13);
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfCompleted);
        _result.setCompleted(_tmp_14);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfExt);
        _result.setExt(_tmp_15);
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmp_16);
        final String _tmp_17;
        _tmp_17 = _cursor.getString(_cursorIndexOfResourceUrl);
        _result.setResource_url(_tmp_17);
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfResourceName);
        _result.setResource_name(_tmp_18);
        final double _tmp_19;
        _tmp_19 = _cursor.getDouble(_cursorIndexOfResourceWidth);
        _result.setResource_width(_tmp_19);
        final double _tmp_20;
        _tmp_20 = _cursor.getDouble(_cursorIndexOfResourceHeight);
        _result.setResource_height(_tmp_20);
        final long _tmp_21;
        _tmp_21 = _cursor.getLong(_cursorIndexOfResourceSize);
        _result.setResource_size(_tmp_21);
        final long _tmp_22;
        _tmp_22 = _cursor.getLong(_cursorIndexOfUpdatedOnSeconds);
        _result.set_updatedOn___seconds(_tmp_22);
        final long _tmp_23;
        _tmp_23 = _cursor.getLong(_cursorIndexOfUpdatedOnNanoseconds);
        _result.set_updatedOn___nanoseconds(_tmp_23);
        final int _tmp_24;
        _tmp_24 = _cursor.getInt(_cursorIndexOfFavourite);
        _result.setFavourite(_tmp_24);
        final String _tmp_25;
        _tmp_25 = _cursor.getString(_cursorIndexOfConvertedJpegUrl);
        _result.setConverted_jpeg_url(_tmp_25);
        final double _tmp_26;
        _tmp_26 = _cursor.getDouble(_cursorIndexOfConvertedWidth);
        _result.setConverted_width(_tmp_26);
        final double _tmp_27;
        _tmp_27 = _cursor.getDouble(_cursorIndexOfConvertedHeight);
        _result.setConverted_height(_tmp_27);
        final String _tmp_28;
        _tmp_28 = _cursor.getString(_cursorIndexOfConvertedMp4Url);
        _result.setConverted_mp4_url(_tmp_28);
        final long _tmp_29;
        _tmp_29 = _cursor.getLong(_cursorIndexOfConvertedMp4Size);
        _result.setConverted_mp4_size(_tmp_29);
        final String _tmp_30;
        _tmp_30 = _cursor.getString(_cursorIndexOfConvertedMp3Url);
        _result.setConverted_mp3_url(_tmp_30);
        final long _tmp_31;
        _tmp_31 = _cursor.getLong(_cursorIndexOfConvertedMp3Size);
        _result.setConverted_mp3_size(_tmp_31);
        final long _tmp_32;
        _tmp_32 = _cursor.getLong(_cursorIndexOfConvertedJpegSize);
        _result.setConverted_jpeg_size(_tmp_32);
        final String _tmp_33;
        _tmp_33 = _cursor.getString(_cursorIndexOfLowerName);
        _result.setLower_name(_tmp_33);
        final String _tmp_34;
        _tmp_34 = _cursor.getString(_cursorIndexOfCollections);
        _result.setCollections(_tmp_34);
        final String _tmp_35;
        _tmp_35 = _cursor.getString(_cursorIndexOfResourceMd5Hash);
        _result.setResource_md5Hash(_tmp_35);
        final String _tmp_36;
        _tmp_36 = _cursor.getString(_cursorIndexOfResourcePath);
        _result.setResource_path(_tmp_36);
        final String _tmp_37;
        _tmp_37 = _cursor.getString(_cursorIndexOfResourceAlbum);
        _result.setResource_album(_tmp_37);
        final String _tmp_38;
        _tmp_38 = _cursor.getString(_cursorIndexOfResourceArtist);
        _result.setResource_artist(_tmp_38);
        final String _tmp_39;
        _tmp_39 = _cursor.getString(_cursorIndexOfResourceGenre);
        _result.setResource_genre(_tmp_39);
        final String _tmp_40;
        _tmp_40 = _cursor.getString(_cursorIndexOfResourceTitle);
        _result.setResource_title(_tmp_40);
        final long _tmp_41;
        _tmp_41 = _cursor.getLong(_cursorIndexOfUploadedOnSeconds);
        _result.setUploadedOn___seconds(_tmp_41);
        final long _tmp_42;
        _tmp_42 = _cursor.getLong(_cursorIndexOfUploadedOnNanoseconds);
        _result.setUploadedOn___nanoseconds(_tmp_42);
        final long _tmp_43;
        _tmp_43 = _cursor.getLong(_cursorIndexOfCreatedOnSeconds);
        _result.set_createdOn___seconds(_tmp_43);
        final long _tmp_44;
        _tmp_44 = _cursor.getLong(_cursorIndexOfCreatedOnNanoseconds);
        _result.set_createdOn___nanoseconds(_tmp_44);
        final long _tmp_45;
        _tmp_45 = _cursor.getLong(_cursorIndexOfPostedOnSeconds);
        _result.setPostedOn___seconds(_tmp_45);
        final long _tmp_46;
        _tmp_46 = _cursor.getLong(_cursorIndexOfPostedOnNanoseconds);
        _result.setPostedOn___nanoseconds(_tmp_46);
        final String _tmp_47;
        _tmp_47 = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroup___id(_tmp_47);
        final String _tmp_48;
        _tmp_48 = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollection___id(_tmp_48);
        final String _tmp_49;
        _tmp_49 = _cursor.getString(_cursorIndexOfDeviceFolder);
        _result.setDeviceFolder(_tmp_49);
        final String _tmp_50;
        _tmp_50 = _cursor.getString(_cursorIndexOfLocationLatitude);
        _result.setLocation__latitude(_tmp_50);
        final String _tmp_51;
        _tmp_51 = _cursor.getString(_cursorIndexOfLocationLongitude);
        _result.setLocation__longitude(_tmp_51);
        final String _tmp_52;
        _tmp_52 = _cursor.getString(_cursorIndexOfLocationCityLowerName);
        _result.setLocation__city__lower_name(_tmp_52);
        final int _tmp_53;
        _tmp_53 = _cursor.getInt(_cursorIndexOfGallery);
        _result.setGallery(_tmp_53);
        final int _tmp_54;
        _tmp_54 = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmp_54);
        final long _tmp_55;
        _tmp_55 = _cursor.getLong(_cursorIndexOfDeletedOnSeconds);
        _result.setDeletedOn___seconds(_tmp_55);
        final long _tmp_56;
        _tmp_56 = _cursor.getLong(_cursorIndexOfDeletedOnNanoseconds);
        _result.setDeletedOn___nanoseconds(_tmp_56);
        final String _tmp_57;
        _tmp_57 = _cursor.getString(_cursorIndexOfCreatedByFirebaseUid);
        _result.set_createdBy__firebaseUid(_tmp_57);
        final String _tmp_58;
        _tmp_58 = _cursor.getString(_cursorIndexOfDocType);
        _result.setDocType(_tmp_58);
        final String _tmp_59;
        _tmp_59 = _cursor.getString(_cursorIndexOfLocalUri);
        _result.setLocalUri(_tmp_59);
        final String _tmp_60;
        _tmp_60 = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmp_60);
        final int _tmp_61;
        _tmp_61 = _cursor.getInt(_cursorIndexOfSkipNetworkCheck);
        _result.setSkipNetworkCheck(_tmp_61);
        final int _tmp_62;
        _tmp_62 = _cursor.getInt(_cursorIndexOfOnlyOnWifi);
        _result.setOnlyOnWifi(_tmp_62);
        final int _tmp_63;
        _tmp_63 = _cursor.getInt(_cursorIndexOfSpaceReserved);
        _result.setSpaceReserved(_tmp_63);
        final String _tmp_64;
        _tmp_64 = _cursor.getString(_cursorIndexOfMetadata);
        _result.setMetadata(_tmp_64);
        final String _tmp_65;
        _tmp_65 = _cursor.getString(_cursorIndexOfPauseReason);
        _result.setPauseReason(_tmp_65);
        final String _tmp_66;
        _tmp_66 = _cursor.getString(_cursorIndexOfActionType);
        _result.setActionType(_tmp_66);
        final int _tmp_67;
        _tmp_67 = _cursor.getInt(_cursorIndexOfDownloadJobId);
        _result.setDownloadJobId(_tmp_67);
        final int _tmp_68;
        _tmp_68 = _cursor.getInt(_cursorIndexOfStopDownload);
        _result.setStopDownload(_tmp_68);
        final String _tmp_69;
        _tmp_69 = _cursor.getString(_cursorIndexOfUploadSource);
        _result.setUploadSource(_tmp_69);
        final double _tmp_70;
        _tmp_70 = _cursor.getDouble(_cursorIndexOfSpaceReservedOn);
        _result.setSpaceReservedOn(_tmp_70);
        final String _tmp_71;
        _tmp_71 = _cursor.getString(_cursorIndexOfSecureType);
        _result.setSecureType(_tmp_71);
        final int _tmp_72;
        _tmp_72 = _cursor.getInt(_cursorIndexOfEncrypted);
        _result.setEncrypted(_tmp_72);
      } else {
        // null rather than an empty Metadata marks "no match", so callers must check for it before
        // use.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and statement are freed on every path, the null result included.
      _cursor.close();
      _statement.release();
    }
  }

  // Counts upload rows still in progress, meaning status queued, paused or uploading. For example,
  // upload rows with statuses queued, paused, failed and uploading give 3, and a queued row with
  // another action type is not counted.
  @Override
  public int getCount() {
    // The status set is fixed in the SQL text, so counting another status means changing this
    // string.
    final String _sql = "SELECT COUNT(*) FROM Metadata WHERE status IN ('queued','paused','uploading') AND actionType='upload'";
    // Zero arguments, as the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY returns exactly one row, so the zero branch only guards against
      // an empty cursor.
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

  // Returns those of the given local URIs that already have a live record: a row whose deleted
  // value is 0 and whose status is set and not 'failed'. Rows of any action type count, since the
  // SQL does not filter on actionType. Each qualifying row contributes its own entry, so a URI
  // stored in two such rows appears twice, and the order is not fixed by the query.
  @Override
  public List<String> getExistingUris(final List<String> localUris) {
    // The SQL is built at call time because the IN list needs one placeholder per input element.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT localUri FROM Metadata WHERE localUri IN (");
    // A null list fails here with NullPointerException, before any SQL is built or run.
    final int _inputSize = localUris.size();
    // Three URIs append "?,?,?", giving "localUri IN (?,?,?)". An empty list gives IN (), which
    // SQLite treats as false, so the result is then empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Rows whose deleted value is not 0 are dropped. A row with a NULL status is left out, both by
    // the IS NOT NULL test and because NOT status = 'failed' evaluates to NULL for it.
    _stringBuilder.append(") AND deleted = 0 AND status IS NOT NULL AND NOT status = 'failed'");
    final String _sql = _stringBuilder.toString();
    // One bound argument per list element and no others, so the count equals the number of
    // placeholders appended above.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding follows list order, so the first element goes to placeholder 1, the second to 2, and
    // so on, matching the placeholders left to right.
    for (String _item : localUris) {
      // A null element is bound as NULL, which never equals any localUri in an IN test, so it adds
      // no match.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only localUri is selected, so column 0 holds it; a NULL there would be added to the list
      // as a Java null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item_1;
        _item_1 = _cursor.getString(0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts every row of the FileUploads table with no filter, so it reports the table size
  // whatever each row's status.
  @Override
  public int getFileUploadsTableCount() {
    final String _sql = "SELECT COUNT(*) FROM FileUploads";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // Same single-row guard as getCount: COUNT(*) yields one row, and the zero branch covers
      // only an empty cursor.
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

  // Runs a query built by the caller and maps each row to FileUploads through the converter below.
  // The cursor is closed here, but the query object is not released, because this method did not
  // acquire it. Columns the query does not return are left unset, so a narrow projection is
  // accepted.
  @Override
  public List<FileUploads> execFileUploadQuery(final SupportSQLiteQuery query) {
    // Checked before the caller's query runs, so an illegal context fails without touching the
    // database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sized to the row count; an empty result gives an empty list, never null.
      final List<FileUploads> _result = new ArrayList<FileUploads>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileUploads _item;
        // The converter resolves column positions again on each call, so every row repeats the
        // same lookups.
        _item = __entityCursorConverter_comRalvetixDatabaseFileUploads(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
  // Builds one FileUploads from the cursor's current row and accepts any projection.
  // getColumnIndex returns -1 for a column the result lacks, and each setter runs only when its
  // column is present, so missing fields keep whatever a new FileUploads starts with. For example,
  // a cursor over SELECT uri, status FROM FileUploads fills only uri and status. It reads the
  // current row only and never moves the cursor.
  private FileUploads __entityCursorConverter_comRalvetixDatabaseFileUploads(
      final Cursor cursor) {
    // A value of -1 here means the query did not select resource, and the setter below is skipped.
    final int _cursorIndexOfResource = cursor.getColumnIndex("resource");

    final int _cursorIndexOfUri = cursor.getColumnIndex("uri");
    final int _cursorIndexOfFileName = cursor.getColumnIndex("fileName");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfLastModified = cursor.getColumnIndex("lastModified");
    final int _cursorIndexOfHeight = cursor.getColumnIndex("height");
    final int _cursorIndexOfWidth = cursor.getColumnIndex("width");
    final int _cursorIndexOfOrientedHeight = cursor.getColumnIndex("orientedHeight");
    final int _cursorIndexOfOrientedWidth = cursor.getColumnIndex("orientedWidth");
    final int _cursorIndexOfFileType = cursor.getColumnIndex("fileType");
    final int _cursorIndexOfSize = cursor.getColumnIndex("size");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfAlbum = cursor.getColumnIndex("album");
    final int _cursorIndexOfArtist = cursor.getColumnIndex("artist");
    final int _cursorIndexOfGenre = cursor.getColumnIndex("genre");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int _cursorIndexOfPauseReason = cursor.getColumnIndex("pauseReason");
    final int _cursorIndexOfOnlyOnWifi = cursor.getColumnIndex("onlyOnWifi");
    final int _cursorIndexOfSkipNetworkCheck = cursor.getColumnIndex("skipNetworkCheck");
    final int _cursorIndexOfSpaceReserved = cursor.getColumnIndex("spaceReserved");
    final int _cursorIndexOfMD5 = cursor.getColumnIndex("MD5");
    final int _cursorIndexOfPath = cursor.getColumnIndex("path");
    final int _cursorIndexOfMetadata = cursor.getColumnIndex("metadata");
    // A fresh object for each row, so fields skipped below keep their initial values rather than
    // carrying over from a previous row.
    FileUploads _result = new FileUploads();
    if (_cursorIndexOfResource != -1) {
      _result.setResource(cursor.getString(_cursorIndexOfResource));
    }

    if (_cursorIndexOfUri != -1) {
      _result.setUri(cursor.getString(_cursorIndexOfUri));
    }
    if (_cursorIndexOfFileName != -1) {
      _result.setFileName(cursor.getString(_cursorIndexOfFileName));
    }
    if (_cursorIndexOfStatus != -1) {
      _result.setStatus(cursor.getString(_cursorIndexOfStatus));
    }
    if (_cursorIndexOfLastModified != -1) {
      // lastModified, size and duration are read as doubles, keeping fractional values.
      _result.setLastModified(cursor.getDouble(_cursorIndexOfLastModified));
    }
    if (_cursorIndexOfHeight != -1) {
      // Heights and widths, plain and oriented, are read as floats, so the stored value is
      // narrowed to float precision.
      _result.setHeight(cursor.getFloat(_cursorIndexOfHeight));
    }
    if (_cursorIndexOfWidth != -1) {
      _result.setWidth(cursor.getFloat(_cursorIndexOfWidth));
    }
    if (_cursorIndexOfOrientedHeight != -1) {
      _result.setOrientedHeight(cursor.getFloat(_cursorIndexOfOrientedHeight));
    }
    if (_cursorIndexOfOrientedWidth != -1) {
      _result.setOrientedWidth(cursor.getFloat(_cursorIndexOfOrientedWidth));
    }
    if (_cursorIndexOfFileType != -1) {
      // fileType and the text fields that follow use getString, so a SQL NULL becomes a Java null
      // in the object.
      _result.setFileType(cursor.getString(_cursorIndexOfFileType));
    }
    if (_cursorIndexOfSize != -1) {
      _result.setSize(cursor.getDouble(_cursorIndexOfSize));
    }
    if (_cursorIndexOfDuration != -1) {
      _result.setDuration(cursor.getDouble(_cursorIndexOfDuration));
    }
    if (_cursorIndexOfAlbum != -1) {
      _result.setAlbum(cursor.getString(_cursorIndexOfAlbum));
    }
    if (_cursorIndexOfArtist != -1) {
      _result.setArtist(cursor.getString(_cursorIndexOfArtist));
    }
    if (_cursorIndexOfGenre != -1) {
      _result.setGenre(cursor.getString(_cursorIndexOfGenre));
    }
    if (_cursorIndexOfTitle != -1) {
      _result.setTitle(cursor.getString(_cursorIndexOfTitle));
    }
    if (_cursorIndexOfPauseReason != -1) {
      _result.setPauseReason(cursor.getString(_cursorIndexOfPauseReason));
    }
    if (_cursorIndexOfOnlyOnWifi != -1) {
      // The network and space flags are copied as plain ints; nothing here checks their values.
      _result.setOnlyOnWifi(cursor.getInt(_cursorIndexOfOnlyOnWifi));
    }
    if (_cursorIndexOfSkipNetworkCheck != -1) {
      _result.setSkipNetworkCheck(cursor.getInt(_cursorIndexOfSkipNetworkCheck));
    }
    if (_cursorIndexOfSpaceReserved != -1) {
      _result.setSpaceReserved(cursor.getInt(_cursorIndexOfSpaceReserved));
    }
    if (_cursorIndexOfMD5 != -1) {
      // The MD5 column is looked up by the exact name MD5 given above.
      _result.setMD5(cursor.getString(_cursorIndexOfMD5));
    }
    if (_cursorIndexOfPath != -1) {
      _result.setPath(cursor.getString(_cursorIndexOfPath));
    }
    if (_cursorIndexOfMetadata != -1) {
      _result.setMetadata(cursor.getString(_cursorIndexOfMetadata));
    }
    // Returned even when no listed column was present, in which case the object holds only its
    // initial values.
    return _result;
  }
}
