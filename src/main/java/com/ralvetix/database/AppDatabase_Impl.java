/*
 * Implements the abstract AppDatabase on Room. createOpenHelper wraps a delegate that builds,
 * drops and checks five tables, and every DAO later reads and writes through the helper it
 * returns. On opening a file, Room either runs createAllTables and then onCreate, or runs the
 * builder's migrations and then onValidateSchema; onOpen then stores the database and starts the
 * invalidation tracker. The tracker watches the same five tables, and clearAllTables empties them
 * in one transaction. Each DAO getter builds its implementation once, passing this database, and
 * returns that same object on every later call.
 */
package com.ralvetix.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The AppDatabase that Room.databaseBuilder instantiates (Room looks it up by the name
 * AppDatabase_Impl). A new file gets the version-8 schema at once; an older file goes through the
 * migrations given to the builder and must then match the same schema, so createAllTables repeats
 * what the migrations leave behind, defaults and index names included.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and its getter fills it at most once, under the lock on this
  // object. volatile lets the getter's unlocked first check see an object that another thread has
  // fully built.
  private volatile MetadataDao _metadataDao;

  private volatile FileUploadsDAO _fileUploadsDAO;

  private volatile FileDownloadDAO _fileDownloadDAO;

  private volatile SettingsDAO _settingsDAO;

  private volatile SyncedDirectoriesDAO _syncedDirectoriesDAO;

  private volatile RawQueries _rawQueries;

  // Room calls this once while the database is built. The helper it returns opens the file lazily,
  // on the first read or write, which is when the delegate's hooks below run.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(8) declares schema version 8, so a file at a lower version goes through the
    // builder's migrations. The two strings after the delegate are the identity hash that
    // createAllTables writes and a legacy hash. When Room checks room_master_table on open, it
    // accepts either one and throws IllegalStateException for any other stored value.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      // Runs only for a new file, or straight after dropAllTables when a destructive migration is
      // allowed. IF NOT EXISTS keeps a repeated run from failing on tables that are already there.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Metadata has 73 columns and is keyed by the text _id. Every REAL or INTEGER column is
        // NOT NULL, and only encrypted has a default. An INSERT that leaves out encrypted stores
        // 0, but leaving out any other numeric column fails the NOT NULL rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Metadata` (`_id` TEXT NOT NULL, `dateStr` TEXT, `deviceId` TEXT, `type` TEXT, `fileUri` TEXT, `resource_duration` REAL NOT NULL, `resource_lastModified` REAL NOT NULL, `thumbnail_url` TEXT, `thumbnail_name` TEXT, `thumbnail_size` REAL NOT NULL, `thumbnail_width` REAL NOT NULL, `thumbnail_height` REAL NOT NULL, `uploaded` INTEGER NOT NULL, `private` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `ext` TEXT, `name` TEXT, `resource_url` TEXT, `resource_name` TEXT, `resource_width` REAL NOT NULL, `resource_height` REAL NOT NULL, `resource_size` INTEGER NOT NULL, `_updatedOn___seconds` INTEGER NOT NULL, `_updatedOn___nanoseconds` INTEGER NOT NULL, `favourite` INTEGER NOT NULL, `converted_jpeg_url` TEXT, `converted_width` REAL NOT NULL, `converted_height` REAL NOT NULL, `converted_mp4_url` TEXT, `converted_mp4_size` INTEGER NOT NULL, `converted_mp3_url` TEXT, `converted_mp3_size` INTEGER NOT NULL, `converted_jpeg_size` INTEGER NOT NULL, `lower_name` TEXT, `collections` TEXT, `resource_md5Hash` TEXT, `resource_path` TEXT, `resource_album` TEXT, `resource_artist` TEXT, `resource_genre` TEXT, `resource_title` TEXT, `uploadedOn___seconds` INTEGER NOT NULL, `uploadedOn___nanoseconds` INTEGER NOT NULL, `_createdOn___seconds` INTEGER NOT NULL, `_createdOn___nanoseconds` INTEGER NOT NULL, `postedOn___seconds` INTEGER NOT NULL, `postedOn___nanoseconds` INTEGER NOT NULL, `group___id` TEXT, `collection___id` TEXT, `deviceFolder` TEXT, `location__latitude` TEXT, `location__longitude` TEXT, `location__city__lower_name` TEXT, `gallery` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `deletedOn___seconds` INTEGER NOT NULL, `deletedOn___nanoseconds` INTEGER NOT NULL, `_createdBy__firebaseUid` TEXT, `docType` TEXT, `localUri` TEXT, `status` TEXT, `skipNetworkCheck` INTEGER NOT NULL, `onlyOnWifi` INTEGER NOT NULL, `spaceReserved` INTEGER NOT NULL, `metadata` TEXT, `pauseReason` TEXT, `actionType` TEXT, `downloadJobId` INTEGER NOT NULL, `stopDownload` INTEGER NOT NULL, `uploadSource` TEXT, `spaceReservedOn` REAL NOT NULL, `secureType` TEXT, `encrypted` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`_id`))");
        // For a query that fixes gallery and deleted, SQLite can return rows ordered by
        // resource_lastModified, then _id, straight from this index without a separate sort.
        db.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_gallery_deleted_resource_lastModified__id` ON `Metadata` (`gallery`, `deleted`, `resource_lastModified`, `_id`)");
        // Same layout with type in place of gallery: a query that fixes type and deleted can read
        // rows in resource_lastModified, then _id order.
        db.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_type_deleted_resource_lastModified__id` ON `Metadata` (`type`, `deleted`, `resource_lastModified`, `_id`)");
        // For a query that fixes type and deleted, rows come in lower_name, then _id order, which
        // serves name-sorted listings without a sort step.
        db.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_type_deleted_lower_name__id` ON `Metadata` (`type`, `deleted`, `lower_name`, `_id`)");
        // Serves lookups by status, or by status and actionType together. A filter on actionType
        // alone cannot use it, since status is the leading column.
        db.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_status_actionType` ON `Metadata` (`status`, `actionType`)");
        // For a query that fixes gallery and deleted, rows come in resource_size, then _id order.
        db.execSQL("CREATE INDEX IF NOT EXISTS `Metadata_gallery_deleted_resource_size__id` ON `Metadata` (`gallery`, `deleted`, `resource_size`, `_id`)");
        // One row per resource string. jobId, stopDownload and both network flags are NOT NULL
        // with no default, so every insert must supply them; all text columns except resource may
        // be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fileDownloads` (`resource` TEXT NOT NULL, `uri` TEXT, `fileName` TEXT, `status` TEXT, `downloadQueuedOn` TEXT, `downloadStartedOn` TEXT, `downloadedOn` TEXT, `authToken` TEXT, `path` TEXT, `failReason` TEXT, `pauseReason` TEXT, `thumbnail_url` TEXT, `stopDownload` INTEGER NOT NULL, `jobId` INTEGER NOT NULL, `fileType` TEXT, `skipNetworkCheck` INTEGER NOT NULL, `onlyOnWifi` INTEGER NOT NULL, PRIMARY KEY(`resource`))");
        // Also one row per resource. lastModified, the sizes, dimensions and duration are REAL NOT
        // NULL, and the three flags are INTEGER NOT NULL, none with a default, so an insert must
        // give a number for each.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fileUploads` (`resource` TEXT NOT NULL, `uri` TEXT, `fileName` TEXT, `status` TEXT, `lastModified` REAL NOT NULL, `height` REAL NOT NULL, `width` REAL NOT NULL, `orientedHeight` REAL NOT NULL, `orientedWidth` REAL NOT NULL, `fileType` TEXT, `size` REAL NOT NULL, `duration` REAL NOT NULL, `album` TEXT, `artist` TEXT, `genre` TEXT, `title` TEXT, `pauseReason` TEXT, `onlyOnWifi` INTEGER NOT NULL, `skipNetworkCheck` INTEGER NOT NULL, `spaceReserved` INTEGER NOT NULL, `MD5` TEXT, `path` TEXT, `metadata` TEXT, PRIMARY KEY(`resource`))");
        // batteryLimit becomes 15 and allowLargeFilesOnWifiOnly becomes 1 when an INSERT leaves
        // them out. Every other numeric column is NOT NULL with no default, and the five text
        // columns may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `roamingEnabled` INTEGER NOT NULL, `userSynced` INTEGER NOT NULL, `dataFetchedForSync` INTEGER NOT NULL, `userId` TEXT, `contactSync` INTEGER NOT NULL, `networkMode` TEXT, `uploadEnabled` INTEGER NOT NULL, `troubleshootEnabled` INTEGER NOT NULL, `folders` TEXT, `scheduleStartFrom` TEXT, `scheduleInterval` TEXT, `batteryLimit` INTEGER NOT NULL DEFAULT 15, `uploadStatusLastUpdatedOn` REAL NOT NULL, `lastUploadedFileDate` REAL NOT NULL, `allowLargeFilesOnWifiOnly` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`id`))");
        // One row per bucketId; allContentRead and lastRead are both required integers with no
        // default.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SyncedDirectories` (`bucketId` TEXT NOT NULL, `allContentRead` INTEGER NOT NULL, `lastRead` INTEGER NOT NULL, PRIMARY KEY(`bucketId`))");
        // Room's own bookkeeping table. It is not in dropAllTables, clearAllTables or the
        // tracker's list, so those leave it alone and writes to it notify no observer.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one fixed row holding the identity hash. This text must equal
        // the first hash passed to RoomOpenHelper below, so a schema change here means changing
        // both copies together.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f3c2d41b7e09a65c1d4e2f8a9b07c13')");
      }

      // Used when Room falls back to a destructive migration. It drops the five app tables, tells
      // each registered callback through onDestructiveMigration, and then Room calls
      // createAllTables to rebuild them empty.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Metadata`");
        db.execSQL("DROP TABLE IF EXISTS `fileDownloads`");
        db.execSQL("DROP TABLE IF EXISTS `fileUploads`");
        db.execSQL("DROP TABLE IF EXISTS `settings`");
        db.execSQL("DROP TABLE IF EXISTS `SyncedDirectories`");
        // mCallbacks is read into a local once, so the null check and the loop see the same list.
        // The check covers a builder that was given no callbacks.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs only for a newly created file, after createAllTables, so callbacks see the fresh
      // empty tables. It does not run when an existing file is opened or upgraded.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored first so that RoomDatabase code reached from the tracker setup and the callbacks
        // below already sees this open connection.
        mDatabase = db;
        // Prepares the invalidation tracker on this connection. Without it, writes to the five
        // tables would not be reported to observers.
        internalInitInvalidationTracker(db);
        // Callbacks run last, after the connection and the tracker are in place, so anything they
        // write is already tracked.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before the builder's migrations change any table. It removes FTS content-sync
      // triggers that Room created; the schema here declares no FTS table, so there are normally
      // none to remove.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to redo after migrations, since no FTS table here needs its triggers re-created.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      /**
       * Runs after migrations (and on a file without Room's identity table): every table must
       * have exactly the columns, types, NOT NULL flags and primary key of the version-8 schema,
       * and Metadata its five indexes.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each expected column records its name, declared type, NOT NULL flag, position in the
        // primary key (1 for _id, 0 otherwise), expected default, and a marker that the
        // expectation comes from the entity. The capacity of 73 equals the number of columns put
        // in below.
        final HashMap<String, TableInfo.Column> _columnsMetadata = new HashMap<String, TableInfo.Column>(73);
        _columnsMetadata.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("dateStr", new TableInfo.Column("dateStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("fileUri", new TableInfo.Column("fileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Columns are compared by SQLite type affinity, so a column declared with another type
        // name of the same affinity, such as DOUBLE for REAL, still matches.
        _columnsMetadata.put("resource_duration", new TableInfo.Column("resource_duration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_lastModified", new TableInfo.Column("resource_lastModified", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("thumbnail_name", new TableInfo.Column("thumbnail_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("thumbnail_size", new TableInfo.Column("thumbnail_size", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("thumbnail_width", new TableInfo.Column("thumbnail_width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("thumbnail_height", new TableInfo.Column("thumbnail_height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("private", new TableInfo.Column("private", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_url", new TableInfo.Column("resource_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_name", new TableInfo.Column("resource_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_width", new TableInfo.Column("resource_width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_height", new TableInfo.Column("resource_height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_size", new TableInfo.Column("resource_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("_updatedOn___seconds", new TableInfo.Column("_updatedOn___seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("_updatedOn___nanoseconds", new TableInfo.Column("_updatedOn___nanoseconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("favourite", new TableInfo.Column("favourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("converted_jpeg_url", new TableInfo.Column("converted_jpeg_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("converted_width", new TableInfo.Column("converted_width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("converted_height", new TableInfo.Column("converted_height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("converted_mp4_url", new TableInfo.Column("converted_mp4_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("converted_mp4_size", new TableInfo.Column("converted_mp4_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("converted_mp3_url", new TableInfo.Column("converted_mp3_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("converted_mp3_size", new TableInfo.Column("converted_mp3_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("converted_jpeg_size", new TableInfo.Column("converted_jpeg_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("lower_name", new TableInfo.Column("lower_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("collections", new TableInfo.Column("collections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_md5Hash", new TableInfo.Column("resource_md5Hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_path", new TableInfo.Column("resource_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_album", new TableInfo.Column("resource_album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_artist", new TableInfo.Column("resource_artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_genre", new TableInfo.Column("resource_genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("resource_title", new TableInfo.Column("resource_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("uploadedOn___seconds", new TableInfo.Column("uploadedOn___seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("uploadedOn___nanoseconds", new TableInfo.Column("uploadedOn___nanoseconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("_createdOn___seconds", new TableInfo.Column("_createdOn___seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("_createdOn___nanoseconds", new TableInfo.Column("_createdOn___nanoseconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("postedOn___seconds", new TableInfo.Column("postedOn___seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("postedOn___nanoseconds", new TableInfo.Column("postedOn___nanoseconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("group___id", new TableInfo.Column("group___id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("collection___id", new TableInfo.Column("collection___id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("deviceFolder", new TableInfo.Column("deviceFolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("location__latitude", new TableInfo.Column("location__latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("location__longitude", new TableInfo.Column("location__longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("location__city__lower_name", new TableInfo.Column("location__city__lower_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("gallery", new TableInfo.Column("gallery", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("deletedOn___seconds", new TableInfo.Column("deletedOn___seconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("deletedOn___nanoseconds", new TableInfo.Column("deletedOn___nanoseconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("_createdBy__firebaseUid", new TableInfo.Column("_createdBy__firebaseUid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("docType", new TableInfo.Column("docType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("localUri", new TableInfo.Column("localUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("skipNetworkCheck", new TableInfo.Column("skipNetworkCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("onlyOnWifi", new TableInfo.Column("onlyOnWifi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("spaceReserved", new TableInfo.Column("spaceReserved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("pauseReason", new TableInfo.Column("pauseReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("actionType", new TableInfo.Column("actionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("downloadJobId", new TableInfo.Column("downloadJobId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("stopDownload", new TableInfo.Column("stopDownload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("uploadSource", new TableInfo.Column("uploadSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("spaceReservedOn", new TableInfo.Column("spaceReservedOn", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetadata.put("secureType", new TableInfo.Column("secureType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // encrypted is the only Metadata column with an expected default. Its "0" must match the
        // DEFAULT 0 in createAllTables, so a migration that adds encrypted with a different
        // default, or with none, fails this check.
        _columnsMetadata.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // An empty set means any foreign key found on the file's Metadata table makes the
        // comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetadata = new HashSet<TableInfo.ForeignKey>(0);
        // Five indexes, each non-unique with every column ascending. They must match the CREATE
        // INDEX lines in createAllTables in column order and uniqueness, not only in columns.
        final HashSet<TableInfo.Index> _indicesMetadata = new HashSet<TableInfo.Index>(5);
        _indicesMetadata.add(new TableInfo.Index("Metadata_gallery_deleted_resource_lastModified__id", false, Arrays.asList("gallery","deleted","resource_lastModified","_id"), Arrays.asList("ASC","ASC","ASC","ASC")));
        _indicesMetadata.add(new TableInfo.Index("Metadata_type_deleted_resource_lastModified__id", false, Arrays.asList("type","deleted","resource_lastModified","_id"), Arrays.asList("ASC","ASC","ASC","ASC")));
        _indicesMetadata.add(new TableInfo.Index("Metadata_type_deleted_lower_name__id", false, Arrays.asList("type","deleted","lower_name","_id"), Arrays.asList("ASC","ASC","ASC","ASC")));
        _indicesMetadata.add(new TableInfo.Index("Metadata_status_actionType", false, Arrays.asList("status","actionType"), Arrays.asList("ASC","ASC")));
        _indicesMetadata.add(new TableInfo.Index("Metadata_gallery_deleted_resource_size__id", false, Arrays.asList("gallery","deleted","resource_size","_id"), Arrays.asList("ASC","ASC","ASC","ASC")));
        final TableInfo _infoMetadata = new TableInfo("Metadata", _columnsMetadata, _foreignKeysMetadata, _indicesMetadata);
        final TableInfo _existingMetadata = TableInfo.read(db, "Metadata");
        // The method returns at the first table that differs, so one failure report names only one
        // table even if several are wrong.
        if (!_infoMetadata.equals(_existingMetadata)) {
          // The message holds both descriptions. Room puts it in the exception it throws when
          // validation fails, which shows which column or index differs.
          return new RoomOpenHelper.ValidationResult(false, "Metadata(com.ralvetix.database.Metadata).\n"
                  + " Expected:\n" + _infoMetadata + "\n"
                  + " Found:\n" + _existingMetadata);
        }
        // Expected fileDownloads description: 17 columns keyed by resource, no foreign keys and an
        // empty index set. An index added to this table on the file would therefore fail the
        // check.
        final HashMap<String, TableInfo.Column> _columnsFileDownloads = new HashMap<String, TableInfo.Column>(17);
        _columnsFileDownloads.put("resource", new TableInfo.Column("resource", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("downloadQueuedOn", new TableInfo.Column("downloadQueuedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("downloadStartedOn", new TableInfo.Column("downloadStartedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("downloadedOn", new TableInfo.Column("downloadedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("authToken", new TableInfo.Column("authToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("failReason", new TableInfo.Column("failReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("pauseReason", new TableInfo.Column("pauseReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("stopDownload", new TableInfo.Column("stopDownload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("jobId", new TableInfo.Column("jobId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("skipNetworkCheck", new TableInfo.Column("skipNetworkCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileDownloads.put("onlyOnWifi", new TableInfo.Column("onlyOnWifi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileDownloads = new TableInfo("fileDownloads", _columnsFileDownloads, _foreignKeysFileDownloads, _indicesFileDownloads);
        final TableInfo _existingFileDownloads = TableInfo.read(db, "fileDownloads");
        if (!_infoFileDownloads.equals(_existingFileDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "fileDownloads(com.ralvetix.database.FileDownloads).\n"
                  + " Expected:\n" + _infoFileDownloads + "\n"
                  + " Found:\n" + _existingFileDownloads);
        }
        // Expected fileUploads description: 23 columns keyed by resource, with no foreign keys and
        // no indexes.
        final HashMap<String, TableInfo.Column> _columnsFileUploads = new HashMap<String, TableInfo.Column>(23);
        _columnsFileUploads.put("resource", new TableInfo.Column("resource", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("lastModified", new TableInfo.Column("lastModified", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("height", new TableInfo.Column("height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("width", new TableInfo.Column("width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("orientedHeight", new TableInfo.Column("orientedHeight", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("orientedWidth", new TableInfo.Column("orientedWidth", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("size", new TableInfo.Column("size", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("duration", new TableInfo.Column("duration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("pauseReason", new TableInfo.Column("pauseReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("onlyOnWifi", new TableInfo.Column("onlyOnWifi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("skipNetworkCheck", new TableInfo.Column("skipNetworkCheck", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("spaceReserved", new TableInfo.Column("spaceReserved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("MD5", new TableInfo.Column("MD5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileUploads.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileUploads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileUploads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileUploads = new TableInfo("fileUploads", _columnsFileUploads, _foreignKeysFileUploads, _indicesFileUploads);
        final TableInfo _existingFileUploads = TableInfo.read(db, "fileUploads");
        if (!_infoFileUploads.equals(_existingFileUploads)) {
          return new RoomOpenHelper.ValidationResult(false, "fileUploads(com.ralvetix.database.FileUploads).\n"
                  + " Expected:\n" + _infoFileUploads + "\n"
                  + " Found:\n" + _existingFileUploads);
        }
        // Expected settings description: 16 columns keyed by the integer id, with no foreign keys
        // and no indexes.
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(16);
        _columnsSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("roamingEnabled", new TableInfo.Column("roamingEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("userSynced", new TableInfo.Column("userSynced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("dataFetchedForSync", new TableInfo.Column("dataFetchedForSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("contactSync", new TableInfo.Column("contactSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("networkMode", new TableInfo.Column("networkMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("uploadEnabled", new TableInfo.Column("uploadEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("troubleshootEnabled", new TableInfo.Column("troubleshootEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("folders", new TableInfo.Column("folders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("scheduleStartFrom", new TableInfo.Column("scheduleStartFrom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("scheduleInterval", new TableInfo.Column("scheduleInterval", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Unlike encrypted, batteryLimit and allowLargeFilesOnWifiOnly are expected with a null
        // default. The 15 and 1 set in createAllTables are therefore not checked, and a settings
        // table built without those defaults still passes.
        _columnsSettings.put("batteryLimit", new TableInfo.Column("batteryLimit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("uploadStatusLastUpdatedOn", new TableInfo.Column("uploadStatusLastUpdatedOn", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("lastUploadedFileDate", new TableInfo.Column("lastUploadedFileDate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("allowLargeFilesOnWifiOnly", new TableInfo.Column("allowLargeFilesOnWifiOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final TableInfo _existingSettings = TableInfo.read(db, "settings");
        if (!_infoSettings.equals(_existingSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "settings(com.ralvetix.database.Settings).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        // Expected SyncedDirectories description: three columns keyed by bucketId.
        final HashMap<String, TableInfo.Column> _columnsSyncedDirectories = new HashMap<String, TableInfo.Column>(3);
        _columnsSyncedDirectories.put("bucketId", new TableInfo.Column("bucketId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDirectories.put("allContentRead", new TableInfo.Column("allContentRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDirectories.put("lastRead", new TableInfo.Column("lastRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncedDirectories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncedDirectories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncedDirectories = new TableInfo("SyncedDirectories", _columnsSyncedDirectories, _foreignKeysSyncedDirectories, _indicesSyncedDirectories);
        final TableInfo _existingSyncedDirectories = TableInfo.read(db, "SyncedDirectories");
        if (!_infoSyncedDirectories.equals(_existingSyncedDirectories)) {
          return new RoomOpenHelper.ValidationResult(false, "SyncedDirectories(com.ralvetix.database.SyncedDirectories).\n"
                  + " Expected:\n" + _infoSyncedDirectories + "\n"
                  + " Found:\n" + _existingSyncedDirectories);
        }
        // Reached only when all five tables match. Room then writes the identity hash and goes on
        // to open the file.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8f3c2d41b7e09a65c1d4e2f8a9b07c13", "6a0e5b9d2c4f8173e5a9c0d2b4f61e87");
    // Passes the builder's context and file name to SQLite, with the RoomOpenHelper as callback.
    // Version handling and the schema hooks reach SQLite only through that callback, and a null
    // name, as an in-memory builder gives, means an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder, with framework SQLite by default, so another SQLite
    // implementation can be used without changing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The tracker knows
    // exactly the five named tables; registering an observer for any other table name throws.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Metadata","fileDownloads","fileUploads","settings","SyncedDirectories");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starting the transaction through RoomDatabase rather than on _db lets the invalidation
      // tracker sync first, so observers of the five tables hear of the deletions after the
      // transaction ends.
      super.beginTransaction();
      // All five DELETEs share one transaction. If one throws, setTransactionSuccessful is skipped
      // and endTransaction rolls them all back. With no foreign keys between the tables, their
      // order does not matter.
      _db.execSQL("DELETE FROM `Metadata`");
      _db.execSQL("DELETE FROM `fileDownloads`");
      _db.execSQL("DELETE FROM `fileUploads`");
      _db.execSQL("DELETE FROM `settings`");
      _db.execSQL("DELETE FROM `SyncedDirectories`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction closes, even on failure. A FULL checkpoint copies the
      // write-ahead log into the main file, and close() frees the cursor the query returns.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When the caller already had an outer
      // transaction open, the deletes join it and the file is not compacted here.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * No DAO needs a type converter: every column is a plain TEXT, INTEGER or REAL value.
   */
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MetadataDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(FileUploadsDAO.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(FileDownloadDAO.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SettingsDAO.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SyncedDirectoriesDAO.class, Collections.<Class<?>>emptyList());
    // Listed even though it has no table of its own, because Room asks for the converter needs of
    // every DAO the database exposes.
    _typeConvertersMap.put(RawQueries.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty set: the builder is not required to receive any AutoMigrationSpec instance.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Every version step is a hand-written Migration handed to the builder; there are no automatic
   * ones.
   */
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation. The unlocked read returns the cached DAO on the fast path;
  // otherwise the lock makes concurrent first callers share one MetadataDao_Impl. All six getters
  // lock the same object, so first-time creation of different DAOs runs one at a time.
  @Override
  public MetadataDao getMetadataDAO() {
    if (_metadataDao != null) {
      return _metadataDao;
    } else {
      synchronized(this) {
        if(_metadataDao == null) {
          _metadataDao = new MetadataDao_Impl(this);
        }
        // Returning inside the lock gives the value just stored, or the one another thread stored
        // before this caller got the lock.
        return _metadataDao;
      }
    }
  }

  // Same pattern as getMetadataDAO, building FileUploadsDAO_Impl once and caching it in
  // _fileUploadsDAO.
  @Override
  public FileUploadsDAO getFileUploadDAO() {
    if (_fileUploadsDAO != null) {
      return _fileUploadsDAO;
    } else {
      synchronized(this) {
        if(_fileUploadsDAO == null) {
          _fileUploadsDAO = new FileUploadsDAO_Impl(this);
        }
        return _fileUploadsDAO;
      }
    }
  }

  // Same pattern, building FileDownloadDAO_Impl once and caching it in _fileDownloadDAO.
  @Override
  public FileDownloadDAO getFileDAO() {
    if (_fileDownloadDAO != null) {
      return _fileDownloadDAO;
    } else {
      synchronized(this) {
        if(_fileDownloadDAO == null) {
          _fileDownloadDAO = new FileDownloadDAO_Impl(this);
        }
        return _fileDownloadDAO;
      }
    }
  }

  // Same pattern, building SettingsDAO_Impl once and caching it in _settingsDAO.
  @Override
  public SettingsDAO getSettingDAO() {
    if (_settingsDAO != null) {
      return _settingsDAO;
    } else {
      synchronized(this) {
        if(_settingsDAO == null) {
          _settingsDAO = new SettingsDAO_Impl(this);
        }
        return _settingsDAO;
      }
    }
  }

  // Same pattern, building SyncedDirectoriesDAO_Impl once and caching it in _syncedDirectoriesDAO.
  @Override
  public SyncedDirectoriesDAO getSyncedDirectoriesDAO() {
    if (_syncedDirectoriesDAO != null) {
      return _syncedDirectoriesDAO;
    } else {
      synchronized(this) {
        if(_syncedDirectoriesDAO == null) {
          _syncedDirectoriesDAO = new SyncedDirectoriesDAO_Impl(this);
        }
        return _syncedDirectoriesDAO;
      }
    }
  }

  // Same pattern, building RawQueries_Impl once and caching it in _rawQueries.
  @Override
  public RawQueries getRawQueryDao() {
    if (_rawQueries != null) {
      return _rawQueries;
    } else {
      synchronized(this) {
        if(_rawQueries == null) {
          _rawQueries = new RawQueries_Impl(this);
        }
        return _rawQueries;
      }
    }
  }
}
