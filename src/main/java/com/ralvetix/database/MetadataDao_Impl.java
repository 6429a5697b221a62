/*
 * Stores and loads Metadata rows in the `Metadata` SQLite table through Room. Writes go through
 * insertMetadata, which opens a transaction and hands the objects to one insertion adapter. That
 * adapter binds 73 values, one per placeholder, into an INSERT OR REPLACE statement. Reads go
 * through execMetadataRawQuery, which runs a query the caller built, walks the cursor and turns
 * each row into a new Metadata with the private row converter. Both paths share only the
 * RoomDatabase given to the constructor. The insert and the converter name the same 73 columns, so
 * a column added to one side has to be added to the other.
 */
package com.ralvetix.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MetadataDao with blocking calls: both methods run on the calling thread and return
 * only once the database work has finished or thrown.
 */
public final class MetadataDao_Impl implements MetadataDao {
  /**
   * Every statement and query in this class goes through this database, and it also holds the
   * transaction that insertMetadata opens and closes.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert, so the SQL text and the binding
   * order live in a single place.
   */
  private final EntityInsertionAdapter<Metadata> __insertionAdapterOfMetadata;

  /**
   * The database is stored before the adapter is created because the adapter is built against that
   * same database.
   */
  public MetadataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter supplies two pieces: the SQL from createQuery, and bind, which fills that
    // statement's placeholders from one Metadata object; the adapter calls bind once per object
    // before running the statement for it.
    this.__insertionAdapterOfMetadata = new EntityInsertionAdapter<Metadata>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing row on a unique or primary-key
        // constraint deletes that row and takes its place, so the insert does not fail.
        // Placeholders are positional: the Nth ? belongs to the Nth column named. For example, the
        // 14th is `private`, so reordering this list without reordering bind changes where values
        // land.
        return "INSERT OR REPLACE INTO `Metadata` (`_id`,`dateStr`,`deviceId`,`type`,`fileUri`,`resource_duration`,`resource_lastModified`,`thumbnail_url`,`thumbnail_name`,`thumbnail_size`,`thumbnail_width`,`thumbnail_height`,`uploaded`,`private`,`completed`,`ext`,`name`,`resource_url`,`resource_name`,`resource_width`,`resource_height`,`resource_size`,`_updatedOn___seconds`,`_updatedOn___nanoseconds`,`favourite`,`converted_jpeg_url`,`converted_width`,`converted_height`,`converted_mp4_url`,`converted_mp4_size`,`converted_mp3_url`,`converted_mp3_size`,`converted_jpeg_size`,`lower_name`,`collections`,`resource_md5Hash`,`resource_path`,`resource_album`,`resource_artist`,`resource_genre`,`resource_title`,`uploadedOn___seconds`,`uploadedOn___nanoseconds`,`_createdOn___seconds`,`_createdOn___nanoseconds`,`postedOn___seconds`,`postedOn___nanoseconds`,`group___id`,`collection___id`,`deviceFolder`,`location__latitude`,`location__longitude`,`location__city__lower_name`,`gallery`,`deleted`,`deletedOn___seconds`,`deletedOn___nanoseconds`,`_createdBy__firebaseUid`,`docType`,`localUri`,`status`,`skipNetworkCheck`,`onlyOnWifi`,`spaceReserved`,`metadata`,`pauseReason`,`actionType`,`downloadJobId`,`stopDownload`,`uploadSource`,`spaceReservedOn`,`secureType`,`encrypted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Metadata value) {
        // The same null-or-text pattern is used for every text column below: a null property
        // becomes SQL NULL, and any other value is bound as text.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getDateStr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDateStr());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceId());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getFileUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileUri());
        }
        // Duration and last-modified are bound as REAL values with no null check, so whatever
        // number the object holds, including zero, is written as-is.
        stmt.bindDouble(6, value.getResource_duration());
        stmt.bindDouble(7, value.getResource_lastModified());
        if (value.getThumbnail_url() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbnail_url());
        }
        if (value.getThumbnail_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbnail_name());
        }
        // Thumbnail size, width and height also go in as doubles, and the converter reads them
        // back with getDouble, so the kinds match in both directions.
        stmt.bindDouble(10, value.getThumbnail_size());
        stmt.bindDouble(11, value.getThumbnail_width());
        stmt.bindDouble(12, value.getThumbnail_height());
        // Positions 13 to 15 are bound with bindLong, which widens the values to long, while the
        // converter reads these same columns back with getInt.
        stmt.bindLong(13, value.getUploaded());
        stmt.bindLong(14, value.get_private());
        stmt.bindLong(15, value.getCompleted());
        if (value.getExt() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getExt());
        }
        if (value.getName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getName());
        }
        if (value.getResource_url() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getResource_url());
        }
        if (value.getResource_name() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getResource_name());
        }
        stmt.bindDouble(20, value.getResource_width());
        stmt.bindDouble(21, value.getResource_height());
        stmt.bindLong(22, value.getResource_size());
        // The `_updatedOn` value is split into a seconds column and a nanoseconds column at
        // adjacent positions 23 and 24. The uploadedOn, _createdOn, postedOn and deletedOn values
        // use the same split, and the converter reads each pair back with getLong.
        stmt.bindLong(23, value.get_updatedOn___seconds());
        stmt.bindLong(24, value.get_updatedOn___nanoseconds());
        stmt.bindLong(25, value.getFavourite());
        if (value.getConverted_jpeg_url() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getConverted_jpeg_url());
        }
        // The converted width and height are doubles, like the resource and thumbnail dimensions.
        stmt.bindDouble(27, value.getConverted_width());
        stmt.bindDouble(28, value.getConverted_height());
        if (value.getConverted_mp4_url() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getConverted_mp4_url());
        }
        // The converted sizes at positions 30, 32 and 33 are bound as longs, and the converter
        // reads them back with getLong.
        stmt.bindLong(30, value.getConverted_mp4_size());
        if (value.getConverted_mp3_url() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getConverted_mp3_url());
        }
        stmt.bindLong(32, value.getConverted_mp3_size());
        stmt.bindLong(33, value.getConverted_jpeg_size());
        // lower_name, collections and the resource text columns from 34 to 41 are all strings and
        // follow the null check.
        if (value.getLower_name() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getLower_name());
        }
        if (value.getCollections() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getCollections());
        }
        if (value.getResource_md5Hash() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getResource_md5Hash());
        }
        if (value.getResource_path() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getResource_path());
        }
        if (value.getResource_album() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getResource_album());
        }
        if (value.getResource_artist() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getResource_artist());
        }
        if (value.getResource_genre() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getResource_genre());
        }
        if (value.getResource_title() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getResource_title());
        }
        // The uploadedOn, _createdOn and postedOn pairs fill positions 42 to 47, seconds before
        // nanoseconds each time.
        stmt.bindLong(42, value.getUploadedOn___seconds());
        stmt.bindLong(43, value.getUploadedOn___nanoseconds());
        stmt.bindLong(44, value.get_createdOn___seconds());
        stmt.bindLong(45, value.get_createdOn___nanoseconds());
        stmt.bindLong(46, value.getPostedOn___seconds());
        stmt.bindLong(47, value.getPostedOn___nanoseconds());
        // The group and collection ids are text columns at positions 48 and 49.
        if (value.getGroup___id() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getGroup___id());
        }
        if (value.getCollection___id() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getCollection___id());
        }
        if (value.getDeviceFolder() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getDeviceFolder());
        }
        // Latitude and longitude are carried as text, not numbers, so they go through the string
        // null check and are read back with getString.
        if (value.getLocation__latitude() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getLocation__latitude());
        }
        if (value.getLocation__longitude() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getLocation__longitude());
        }
        if (value.getLocation__city__lower_name() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getLocation__city__lower_name());
        }
        // gallery and deleted are bound with bindLong and read back with getInt, while the
        // deletedOn pair stays long on both sides.
        stmt.bindLong(54, value.getGallery());
        stmt.bindLong(55, value.getDeleted());
        stmt.bindLong(56, value.getDeletedOn___seconds());
        stmt.bindLong(57, value.getDeletedOn___nanoseconds());
        if (value.get_createdBy__firebaseUid() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.get_createdBy__firebaseUid());
        }
        if (value.getDocType() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getDocType());
        }
        if (value.getLocalUri() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getLocalUri());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.getStatus());
        }
        // skipNetworkCheck, onlyOnWifi and spaceReserved, at positions 62 to 64, are integer
        // columns bound with bindLong and read back as ints.
        stmt.bindLong(62, value.getSkipNetworkCheck());
        stmt.bindLong(63, value.getOnlyOnWifi());
        stmt.bindLong(64, value.getSpaceReserved());
        if (value.getMetadata() == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindString(65, value.getMetadata());
        }
        if (value.getPauseReason() == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.getPauseReason());
        }
        if (value.getActionType() == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.getActionType());
        }
        // downloadJobId and stopDownload, at positions 68 and 69, follow the same integer pattern.
        stmt.bindLong(68, value.getDownloadJobId());
        stmt.bindLong(69, value.getStopDownload());
        if (value.getUploadSource() == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.getUploadSource());
        }
        // spaceReservedOn is the last double column, at position 71, and the converter reads it
        // back with getDouble.
        stmt.bindDouble(71, value.getSpaceReservedOn());
        if (value.getSecureType() == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindString(72, value.getSecureType());
        }
        // encrypted fills placeholder 73, the last one, so every placeholder from 1 to 73 is bound
        // exactly once per object.
        stmt.bindLong(73, value.getEncrypted());
      }
    };
  }

  /**
   * Accepts zero or more objects and writes all of them in one transaction: either every row is
   * committed or, if any bind or insert throws, none are. Called with no arguments, it opens and
   * commits a transaction that writes nothing.
   */
  @Override
  public void insertMetadata(final Metadata... metadata) {
    // Room throws here when this blocking call is made from within the context of a suspending
    // transaction, instead of running the write outside that transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction is opened before any insert so that all objects in this call share it.
    __db.beginTransaction();
    try {
      // The adapter binds and runs the statement once per object, in argument order. Because of OR
      // REPLACE, a later object that clashes with an earlier one in the same call replaces it.
      __insertionAdapterOfMetadata.insert(metadata);
      // Success is marked only after every insert has returned; if an exception skips this line,
      // endTransaction rolls all of them back.
      __db.setTransactionSuccessful();
    } finally {
      // This runs in finally, so the transaction is closed even on failure; it commits only when
      // it was marked successful above.
      __db.endTransaction();
    }
  }

  /**
   * Runs whatever query the caller built and maps every returned row to a Metadata. Columns the
   * query does not return are skipped by the converter. A query that selects only a few columns
   * therefore yields objects with just those properties set.
   */
  @Override
  public List<Metadata> execMetadataRawQuery(final SupportSQLiteQuery query) {
    // This is the same check as in insertMetadata: it rejects this blocking read inside a
    // suspending transaction's context.
    __db.assertNotSuspendingTransaction();
    // The false argument tells Room not to copy the cursor into memory first, and the null
    // argument passes no cancellation signal, so this read cannot be cancelled from here.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    final List<Metadata> _result;
    try {
      // The list is sized from the row count. An empty result gives an empty list, never null.
      _result = new ArrayList<Metadata>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, in the order
      // the query returns them.
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comRalvetixDatabaseMetadata(_cursor));
      }
    } finally {
      // Closed in finally so the cursor is released even when conversion throws; the exception
      // then propagates and no partial list is returned.
      _cursor.close();
    }
    return _result;
  }

  /**
   * Builds one Metadata from the cursor's current row without moving the cursor. Column positions
   * are looked up by name on every call, that is, once per row. Each property is set only when its
   * column exists; getColumnIndex returns -1 for an absent column, and that property then keeps
   * the value the Metadata constructor gave it.
   */
  private Metadata __entityCursorConverter_comRalvetixDatabaseMetadata(Cursor cursor) {
    // These names must match the INSERT column names exactly: a misspelt name gives -1, and the
    // property silently keeps its default.
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfDateStr = cursor.getColumnIndex("dateStr");
    final int _cursorIndexOfDeviceId = cursor.getColumnIndex("deviceId");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfFileUri = cursor.getColumnIndex("fileUri");
    final int _cursorIndexOfResourceDuration = cursor.getColumnIndex("resource_duration");
    final int _cursorIndexOfResourceLastModified = cursor.getColumnIndex("resource_lastModified");
    final int _cursorIndexOfThumbnailUrl = cursor.getColumnIndex("thumbnail_url");
    final int _cursorIndexOfThumbnailName = cursor.getColumnIndex("thumbnail_name");
    final int _cursorIndexOfThumbnailSize = cursor.getColumnIndex("thumbnail_size");
    final int _cursorIndexOfThumbnailWidth = cursor.getColumnIndex("thumbnail_width");
    final int _cursorIndexOfThumbnailHeight = cursor.getColumnIndex("thumbnail_height");
    final int _cursorIndexOfUploaded = cursor.getColumnIndex("uploaded");
    final int _cursorIndexOf_private = cursor.getColumnIndex("private");
    final int _cursorIndexOfCompleted = cursor.getColumnIndex("completed");
    final int _cursorIndexOfExt = cursor.getColumnIndex("ext");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfResourceUrl = cursor.getColumnIndex("resource_url");
    final int _cursorIndexOfResourceName = cursor.getColumnIndex("resource_name");
    final int _cursorIndexOfResourceWidth = cursor.getColumnIndex("resource_width");
    final int _cursorIndexOfResourceHeight = cursor.getColumnIndex("resource_height");
    final int _cursorIndexOfResourceSize = cursor.getColumnIndex("resource_size");
    final int _cursorIndexOf_updatedOnSeconds = cursor.getColumnIndex("_updatedOn___seconds");
    final int _cursorIndexOf_updatedOnNanoseconds = cursor.getColumnIndex("_updatedOn___nanoseconds");
    final int _cursorIndexOfFavourite = cursor.getColumnIndex("favourite");
    final int _cursorIndexOfConvertedJpegUrl = cursor.getColumnIndex("converted_jpeg_url");
    final int _cursorIndexOfConvertedWidth = cursor.getColumnIndex("converted_width");
    final int _cursorIndexOfConvertedHeight = cursor.getColumnIndex("converted_height");
    final int _cursorIndexOfConvertedMp4Url = cursor.getColumnIndex("converted_mp4_url");
    final int _cursorIndexOfConvertedMp4Size = cursor.getColumnIndex("converted_mp4_size");
    final int _cursorIndexOfConvertedMp3Url = cursor.getColumnIndex("converted_mp3_url");
    final int _cursorIndexOfConvertedMp3Size = cursor.getColumnIndex("converted_mp3_size");
    final int _cursorIndexOfConvertedJpegSize = cursor.getColumnIndex("converted_jpeg_size");
    final int _cursorIndexOfLowerName = cursor.getColumnIndex("lower_name");
    final int _cursorIndexOfCollections = cursor.getColumnIndex("collections");
    final int _cursorIndexOfResourceMd5Hash = cursor.getColumnIndex("resource_md5Hash");
    final int _cursorIndexOfResourcePath = cursor.getColumnIndex("resource_path");
    final int _cursorIndexOfResourceAlbum = cursor.getColumnIndex("resource_album");
    final int _cursorIndexOfResourceArtist = cursor.getColumnIndex("resource_artist");
    final int _cursorIndexOfResourceGenre = cursor.getColumnIndex("resource_genre");
    final int _cursorIndexOfResourceTitle = cursor.getColumnIndex("resource_title");
    final int _cursorIndexOfUploadedOnSeconds = cursor.getColumnIndex("uploadedOn___seconds");
    final int _cursorIndexOfUploadedOnNanoseconds = cursor.getColumnIndex("uploadedOn___nanoseconds");
    final int _cursorIndexOf_createdOnSeconds = cursor.getColumnIndex("_createdOn___seconds");
    final int _cursorIndexOf_createdOnNanoseconds = cursor.getColumnIndex("_createdOn___nanoseconds");
    final int _cursorIndexOfPostedOnSeconds = cursor.getColumnIndex("postedOn___seconds");
    final int _cursorIndexOfPostedOnNanoseconds = cursor.getColumnIndex("postedOn___nanoseconds");
    final int _cursorIndexOfGroup_Id = cursor.getColumnIndex("group___id");
    final int _cursorIndexOfCollection_Id = cursor.getColumnIndex("collection___id");
    final int _cursorIndexOfDeviceFolder = cursor.getColumnIndex("deviceFolder");
    final int _cursorIndexOfLocationLatitude = cursor.getColumnIndex("location__latitude");
    final int _cursorIndexOfLocationLongitude = cursor.getColumnIndex("location__longitude");
    final int _cursorIndexOfLocationCityLowerName = cursor.getColumnIndex("location__city__lower_name");
    final int _cursorIndexOfGallery = cursor.getColumnIndex("gallery");
    final int _cursorIndexOfDeleted = cursor.getColumnIndex("deleted");
    final int _cursorIndexOfDeletedOnSeconds = cursor.getColumnIndex("deletedOn___seconds");
    final int _cursorIndexOfDeletedOnNanoseconds = cursor.getColumnIndex("deletedOn___nanoseconds");
    final int _cursorIndexOf_createdByFirebaseUid = cursor.getColumnIndex("_createdBy__firebaseUid");
    final int _cursorIndexOfDocType = cursor.getColumnIndex("docType");
    final int _cursorIndexOfLocalUri = cursor.getColumnIndex("localUri");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfSkipNetworkCheck = cursor.getColumnIndex("skipNetworkCheck");
    final int _cursorIndexOfOnlyOnWifi = cursor.getColumnIndex("onlyOnWifi");
    final int _cursorIndexOfSpaceReserved = cursor.getColumnIndex("spaceReserved");
    final int _cursorIndexOfMetadata = cursor.getColumnIndex("metadata");
    final int _cursorIndexOfPauseReason = cursor.getColumnIndex("pauseReason");
    final int _cursorIndexOfActionType = cursor.getColumnIndex("actionType");
    final int _cursorIndexOfDownloadJobId = cursor.getColumnIndex("downloadJobId");
    final int _cursorIndexOfStopDownload = cursor.getColumnIndex("stopDownload");
    final int _cursorIndexOfUploadSource = cursor.getColumnIndex("uploadSource");
    final int _cursorIndexOfSpaceReservedOn = cursor.getColumnIndex("spaceReservedOn");
    final int _cursorIndexOfSecureType = cursor.getColumnIndex("secureType");
    final int _cursorIndexOfEncrypted = cursor.getColumnIndex("encrypted");
    final Metadata _item;
    // A new object is created for each row, so rows never share state, and the constructor's
    // values are what absent columns end up with.
    _item = new Metadata();
    // Every column below is guarded the same way: -1 means the query did not return that column,
    // so its setter is not called.
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      // getString returns null for a SQL NULL, so an _id that bind stored as NULL comes back as
      // null.
      _tmpId = cursor.getString(_cursorIndexOfId);
      _item.set_id(_tmpId);
    }
    if (_cursorIndexOfDateStr != -1) {
      final String _tmpDateStr;
      _tmpDateStr = cursor.getString(_cursorIndexOfDateStr);
      _item.setDateStr(_tmpDateStr);
    }
    if (_cursorIndexOfDeviceId != -1) {
      final String _tmpDeviceId;
      _tmpDeviceId = cursor.getString(_cursorIndexOfDeviceId);
      _item.setDeviceId(_tmpDeviceId);
    }
    if (_cursorIndexOfType != -1) {
      final String _tmpType;
      _tmpType = cursor.getString(_cursorIndexOfType);
      _item.setType(_tmpType);
    }
    if (_cursorIndexOfFileUri != -1) {
      final String _tmpFileUri;
      _tmpFileUri = cursor.getString(_cursorIndexOfFileUri);
      _item.setFileUri(_tmpFileUri);
    }
    if (_cursorIndexOfResourceDuration != -1) {
      final double _tmpResource_duration;
      // Read as a double to match the bindDouble used for this column in bind.
      _tmpResource_duration = cursor.getDouble(_cursorIndexOfResourceDuration);
      _item.setResource_duration(_tmpResource_duration);
    }
    if (_cursorIndexOfResourceLastModified != -1) {
      final double _tmpResource_lastModified;
      _tmpResource_lastModified = cursor.getDouble(_cursorIndexOfResourceLastModified);
      _item.setResource_lastModified(_tmpResource_lastModified);
    }
    if (_cursorIndexOfThumbnailUrl != -1) {
      final String _tmpThumbnail_url;
      _tmpThumbnail_url = cursor.getString(_cursorIndexOfThumbnailUrl);
      _item.setThumbnail_url(_tmpThumbnail_url);
    }
    if (_cursorIndexOfThumbnailName != -1) {
      final String _tmpThumbnail_name;
      _tmpThumbnail_name = cursor.getString(_cursorIndexOfThumbnailName);
      _item.setThumbnail_name(_tmpThumbnail_name);
    }
    if (_cursorIndexOfThumbnailSize != -1) {
      final double _tmpThumbnail_size;
      _tmpThumbnail_size = cursor.getDouble(_cursorIndexOfThumbnailSize);
      _item.setThumbnail_size(_tmpThumbnail_size);
    }
    if (_cursorIndexOfThumbnailWidth != -1) {
      final double _tmpThumbnail_width;
      _tmpThumbnail_width = cursor.getDouble(_cursorIndexOfThumbnailWidth);
      _item.setThumbnail_width(_tmpThumbnail_width);
    }
    if (_cursorIndexOfThumbnailHeight != -1) {
      final double _tmpThumbnail_height;
      _tmpThumbnail_height = cursor.getDouble(_cursorIndexOfThumbnailHeight);
      _item.setThumbnail_height(_tmpThumbnail_height);
    }
    if (_cursorIndexOfUploaded != -1) {
      final int _tmpUploaded;
      // uploaded, private and completed are read with getInt although bind wrote them with
      // bindLong. For example, a 1 written as 1L reads back as 1, and values round-trip as long as
      // they fit in an int.
      _tmpUploaded = cursor.getInt(_cursorIndexOfUploaded);
      _item.setUploaded(_tmpUploaded);
    }
    if (_cursorIndexOf_private != -1) {
      final int _tmp_private;
      _tmp_private = cursor.getInt(_cursorIndexOf_private);
      _item.set_private(_tmp_private);
    }
    if (_cursorIndexOfCompleted != -1) {
      final int _tmpCompleted;
      _tmpCompleted = cursor.getInt(_cursorIndexOfCompleted);
      _item.setCompleted(_tmpCompleted);
    }
    if (_cursorIndexOfExt != -1) {
      final String _tmpExt;
      _tmpExt = cursor.getString(_cursorIndexOfExt);
      _item.setExt(_tmpExt);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      _tmpName = cursor.getString(_cursorIndexOfName);
      _item.setName(_tmpName);
    }
    if (_cursorIndexOfResourceUrl != -1) {
      final String _tmpResource_url;
      _tmpResource_url = cursor.getString(_cursorIndexOfResourceUrl);
      _item.setResource_url(_tmpResource_url);
    }
    if (_cursorIndexOfResourceName != -1) {
      final String _tmpResource_name;
      _tmpResource_name = cursor.getString(_cursorIndexOfResourceName);
      _item.setResource_name(_tmpResource_name);
    }
    if (_cursorIndexOfResourceWidth != -1) {
      final double _tmpResource_width;
      _tmpResource_width = cursor.getDouble(_cursorIndexOfResourceWidth);
      _item.setResource_width(_tmpResource_width);
    }
    if (_cursorIndexOfResourceHeight != -1) {
      final double _tmpResource_height;
      _tmpResource_height = cursor.getDouble(_cursorIndexOfResourceHeight);
      _item.setResource_height(_tmpResource_height);
    }
    if (_cursorIndexOfResourceSize != -1) {
      final long _tmpResource_size;
      // resource_size stays long on both sides, so sizes beyond the int range round-trip.
      _tmpResource_size = cursor.getLong(_cursorIndexOfResourceSize);
      _item.setResource_size(_tmpResource_size);
    }
    if (_cursorIndexOf_updatedOnSeconds != -1) {
      final long _tmp_updatedOnSeconds;
      // The seconds and nanoseconds of each timestamp pair are read separately, so a query that
      // returns only one half leaves the other half at its default.
      _tmp_updatedOnSeconds = cursor.getLong(_cursorIndexOf_updatedOnSeconds);
      _item.set_updatedOn___seconds(_tmp_updatedOnSeconds);
    }
    if (_cursorIndexOf_updatedOnNanoseconds != -1) {
      final long _tmp_updatedOnNanoseconds;
      _tmp_updatedOnNanoseconds = cursor.getLong(_cursorIndexOf_updatedOnNanoseconds);
      _item.set_updatedOn___nanoseconds(_tmp_updatedOnNanoseconds);
    }
    if (_cursorIndexOfFavourite != -1) {
      final int _tmpFavourite;
      _tmpFavourite = cursor.getInt(_cursorIndexOfFavourite);
      _item.setFavourite(_tmpFavourite);
    }
    if (_cursorIndexOfConvertedJpegUrl != -1) {
      final String _tmpConverted_jpeg_url;
      _tmpConverted_jpeg_url = cursor.getString(_cursorIndexOfConvertedJpegUrl);
      _item.setConverted_jpeg_url(_tmpConverted_jpeg_url);
    }
    if (_cursorIndexOfConvertedWidth != -1) {
      final double _tmpConverted_width;
      _tmpConverted_width = cursor.getDouble(_cursorIndexOfConvertedWidth);
      _item.setConverted_width(_tmpConverted_width);
    }
    if (_cursorIndexOfConvertedHeight != -1) {
      final double _tmpConverted_height;
      _tmpConverted_height = cursor.getDouble(_cursorIndexOfConvertedHeight);
      _item.setConverted_height(_tmpConverted_height);
    }
    if (_cursorIndexOfConvertedMp4Url != -1) {
      final String _tmpConverted_mp4_url;
      _tmpConverted_mp4_url = cursor.getString(_cursorIndexOfConvertedMp4Url);
      _item.setConverted_mp4_url(_tmpConverted_mp4_url);
    }
    if (_cursorIndexOfConvertedMp4Size != -1) {
      final long _tmpConverted_mp4_size;
      _tmpConverted_mp4_size = cursor.getLong(_cursorIndexOfConvertedMp4Size);
      _item.setConverted_mp4_size(_tmpConverted_mp4_size);
    }
    if (_cursorIndexOfConvertedMp3Url != -1) {
      final String _tmpConverted_mp3_url;
      _tmpConverted_mp3_url = cursor.getString(_cursorIndexOfConvertedMp3Url);
      _item.setConverted_mp3_url(_tmpConverted_mp3_url);
    }
    if (_cursorIndexOfConvertedMp3Size != -1) {
      final long _tmpConverted_mp3_size;
      _tmpConverted_mp3_size = cursor.getLong(_cursorIndexOfConvertedMp3Size);
      _item.setConverted_mp3_size(_tmpConverted_mp3_size);
    }
    if (_cursorIndexOfConvertedJpegSize != -1) {
      final long _tmpConverted_jpeg_size;
      _tmpConverted_jpeg_size = cursor.getLong(_cursorIndexOfConvertedJpegSize);
      _item.setConverted_jpeg_size(_tmpConverted_jpeg_size);
    }
    if (_cursorIndexOfLowerName != -1) {
      final String _tmpLower_name;
      _tmpLower_name = cursor.getString(_cursorIndexOfLowerName);
      _item.setLower_name(_tmpLower_name);
    }
    if (_cursorIndexOfCollections != -1) {
      final String _tmpCollections;
      _tmpCollections = cursor.getString(_cursorIndexOfCollections);
      _item.setCollections(_tmpCollections);
    }
    if (_cursorIndexOfResourceMd5Hash != -1) {
      final String _tmpResource_md5Hash;
      _tmpResource_md5Hash = cursor.getString(_cursorIndexOfResourceMd5Hash);
      _item.setResource_md5Hash(_tmpResource_md5Hash);
    }
    if (_cursorIndexOfResourcePath != -1) {
      final String _tmpResource_path;
      _tmpResource_path = cursor.getString(_cursorIndexOfResourcePath);
      _item.setResource_path(_tmpResource_path);
    }
    if (_cursorIndexOfResourceAlbum != -1) {
      final String _tmpResource_album;
      _tmpResource_album = cursor.getString(_cursorIndexOfResourceAlbum);
      _item.setResource_album(_tmpResource_album);
    }
    if (_cursorIndexOfResourceArtist != -1) {
      final String _tmpResource_artist;
      _tmpResource_artist = cursor.getString(_cursorIndexOfResourceArtist);
      _item.setResource_artist(_tmpResource_artist);
    }
    if (_cursorIndexOfResourceGenre != -1) {
      final String _tmpResource_genre;
      _tmpResource_genre = cursor.getString(_cursorIndexOfResourceGenre);
      _item.setResource_genre(_tmpResource_genre);
    }
    if (_cursorIndexOfResourceTitle != -1) {
      final String _tmpResource_title;
      _tmpResource_title = cursor.getString(_cursorIndexOfResourceTitle);
      _item.setResource_title(_tmpResource_title);
    }
    if (_cursorIndexOfUploadedOnSeconds != -1) {
      final long _tmpUploadedOnSeconds;
      _tmpUploadedOnSeconds = cursor.getLong(_cursorIndexOfUploadedOnSeconds);
      _item.setUploadedOn___seconds(_tmpUploadedOnSeconds);
    }
    if (_cursorIndexOfUploadedOnNanoseconds != -1) {
      final long _tmpUploadedOnNanoseconds;
      _tmpUploadedOnNanoseconds = cursor.getLong(_cursorIndexOfUploadedOnNanoseconds);
      _item.setUploadedOn___nanoseconds(_tmpUploadedOnNanoseconds);
    }
    if (_cursorIndexOf_createdOnSeconds != -1) {
      final long _tmp_createdOnSeconds;
      _tmp_createdOnSeconds = cursor.getLong(_cursorIndexOf_createdOnSeconds);
      _item.set_createdOn___seconds(_tmp_createdOnSeconds);
    }
    if (_cursorIndexOf_createdOnNanoseconds != -1) {
      final long _tmp_createdOnNanoseconds;
      _tmp_createdOnNanoseconds = cursor.getLong(_cursorIndexOf_createdOnNanoseconds);
      _item.set_createdOn___nanoseconds(_tmp_createdOnNanoseconds);
    }
    if (_cursorIndexOfPostedOnSeconds != -1) {
      final long _tmpPostedOnSeconds;
      _tmpPostedOnSeconds = cursor.getLong(_cursorIndexOfPostedOnSeconds);
      _item.setPostedOn___seconds(_tmpPostedOnSeconds);
    }
    if (_cursorIndexOfPostedOnNanoseconds != -1) {
      final long _tmpPostedOnNanoseconds;
      _tmpPostedOnNanoseconds = cursor.getLong(_cursorIndexOfPostedOnNanoseconds);
      _item.setPostedOn___nanoseconds(_tmpPostedOnNanoseconds);
    }
    // The group and collection ids are plain strings and may come back null.
    if (_cursorIndexOfGroup_Id != -1) {
      final String _tmpGroup_Id;
      _tmpGroup_Id = cursor.getString(_cursorIndexOfGroup_Id);
      _item.setGroup___id(_tmpGroup_Id);
    }
    if (_cursorIndexOfCollection_Id != -1) {
      final String _tmpCollection_Id;
      _tmpCollection_Id = cursor.getString(_cursorIndexOfCollection_Id);
      _item.setCollection___id(_tmpCollection_Id);
    }
    if (_cursorIndexOfDeviceFolder != -1) {
      final String _tmpDeviceFolder;
      _tmpDeviceFolder = cursor.getString(_cursorIndexOfDeviceFolder);
      _item.setDeviceFolder(_tmpDeviceFolder);
    }
    if (_cursorIndexOfLocationLatitude != -1) {
      // Coordinates come back as strings, matching how bind stored them.
      final String _tmpLocation_latitude;
      _tmpLocation_latitude = cursor.getString(_cursorIndexOfLocationLatitude);
      _item.setLocation__latitude(_tmpLocation_latitude);
    }
    if (_cursorIndexOfLocationLongitude != -1) {
      final String _tmpLocation_longitude;
      _tmpLocation_longitude = cursor.getString(_cursorIndexOfLocationLongitude);
      _item.setLocation__longitude(_tmpLocation_longitude);
    }
    if (_cursorIndexOfLocationCityLowerName != -1) {
      final String _tmpLocation_city_lower_name;
      _tmpLocation_city_lower_name = cursor.getString(_cursorIndexOfLocationCityLowerName);
      _item.setLocation__city__lower_name(_tmpLocation_city_lower_name);
    }
    if (_cursorIndexOfGallery != -1) {
      final int _tmpGallery;
      _tmpGallery = cursor.getInt(_cursorIndexOfGallery);
      _item.setGallery(_tmpGallery);
    }
    if (_cursorIndexOfDeleted != -1) {
      final int _tmpDeleted;
      // deleted is read as an int, like gallery just above it.
      _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted);
      _item.setDeleted(_tmpDeleted);
    }
    if (_cursorIndexOfDeletedOnSeconds != -1) {
      final long _tmpDeletedOnSeconds;
      _tmpDeletedOnSeconds = cursor.getLong(_cursorIndexOfDeletedOnSeconds);
      _item.setDeletedOn___seconds(_tmpDeletedOnSeconds);
    }
    if (_cursorIndexOfDeletedOnNanoseconds != -1) {
      final long _tmpDeletedOnNanoseconds;
      _tmpDeletedOnNanoseconds = cursor.getLong(_cursorIndexOfDeletedOnNanoseconds);
      _item.setDeletedOn___nanoseconds(_tmpDeletedOnNanoseconds);
    }
    if (_cursorIndexOf_createdByFirebaseUid != -1) {
      final String _tmp_createdByFirebaseUid;
      _tmp_createdByFirebaseUid = cursor.getString(_cursorIndexOf_createdByFirebaseUid);
      _item.set_createdBy__firebaseUid(_tmp_createdByFirebaseUid);
    }
    if (_cursorIndexOfDocType != -1) {
      final String _tmpDocType;
      _tmpDocType = cursor.getString(_cursorIndexOfDocType);
      _item.setDocType(_tmpDocType);
    }
    if (_cursorIndexOfLocalUri != -1) {
      final String _tmpLocalUri;
      _tmpLocalUri = cursor.getString(_cursorIndexOfLocalUri);
      _item.setLocalUri(_tmpLocalUri);
    }
    if (_cursorIndexOfStatus != -1) {
      final String _tmpStatus;
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
      _item.setStatus(_tmpStatus);
    }
    if (_cursorIndexOfSkipNetworkCheck != -1) {
      final int _tmpSkipNetworkCheck;
      _tmpSkipNetworkCheck = cursor.getInt(_cursorIndexOfSkipNetworkCheck);
      _item.setSkipNetworkCheck(_tmpSkipNetworkCheck);
    }
    if (_cursorIndexOfOnlyOnWifi != -1) {
      final int _tmpOnlyOnWifi;
      _tmpOnlyOnWifi = cursor.getInt(_cursorIndexOfOnlyOnWifi);
      _item.setOnlyOnWifi(_tmpOnlyOnWifi);
    }
    if (_cursorIndexOfSpaceReserved != -1) {
      final int _tmpSpaceReserved;
      _tmpSpaceReserved = cursor.getInt(_cursorIndexOfSpaceReserved);
      _item.setSpaceReserved(_tmpSpaceReserved);
    }
    if (_cursorIndexOfMetadata != -1) {
      final String _tmpMetadata;
      _tmpMetadata = cursor.getString(_cursorIndexOfMetadata);
      _item.setMetadata(_tmpMetadata);
    }
    if (_cursorIndexOfPauseReason != -1) {
      final String _tmpPauseReason;
      _tmpPauseReason = cursor.getString(_cursorIndexOfPauseReason);
      _item.setPauseReason(_tmpPauseReason);
    }
    if (_cursorIndexOfActionType != -1) {
      final String _tmpActionType;
      _tmpActionType = cursor.getString(_cursorIndexOfActionType);
      _item.setActionType(_tmpActionType);
    }
    if (_cursorIndexOfDownloadJobId != -1) {
      final int _tmpDownloadJobId;
      // downloadJobId is read as an int, although bind writes it with bindLong.
      _tmpDownloadJobId = cursor.getInt(_cursorIndexOfDownloadJobId);
      _item.setDownloadJobId(_tmpDownloadJobId);
    }
    if (_cursorIndexOfStopDownload != -1) {
      final int _tmpStopDownload;
      _tmpStopDownload = cursor.getInt(_cursorIndexOfStopDownload);
      _item.setStopDownload(_tmpStopDownload);
    }
    if (_cursorIndexOfUploadSource != -1) {
      final String _tmpUploadSource;
      _tmpUploadSource = cursor.getString(_cursorIndexOfUploadSource);
      _item.setUploadSource(_tmpUploadSource);
    }
    if (_cursorIndexOfSpaceReservedOn != -1) {
      final double _tmpSpaceReservedOn;
      _tmpSpaceReservedOn = cursor.getDouble(_cursorIndexOfSpaceReservedOn);
      // spaceReservedOn is the only double among the last columns; the others are strings or ints.
      _item.setSpaceReservedOn(_tmpSpaceReservedOn);
    }
    if (_cursorIndexOfSecureType != -1) {
      final String _tmpSecureType;
      _tmpSecureType = cursor.getString(_cursorIndexOfSecureType);
      _item.setSecureType(_tmpSecureType);
    }
    if (_cursorIndexOfEncrypted != -1) {
      final int _tmpEncrypted;
      _tmpEncrypted = cursor.getInt(_cursorIndexOfEncrypted);
      // encrypted is the last of the 73 columns, so after it the object holds every column the
      // query returned.
      _item.setEncrypted(_tmpEncrypted);
    }
    // Returned to execMetadataRawQuery, which appends it to the result list before moving the
    // cursor to the next row.
    return _item;
  }
}
