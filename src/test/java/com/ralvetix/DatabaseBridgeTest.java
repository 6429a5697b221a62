/*
 * Tests the app's SQL bridge as JS uses it: each call goes through HostExample.Host, which prints
 * the outcome of executeQuery's promise as a line, and the test reads that last line back. run
 * turns Java arguments into the two-element JSON array the bridge takes, and rows parses a
 * resolved line as the JSON array of row maps. A new Host is built before each test and stopped
 * after it. The migration tests first use writeDatabase to lay down a database file at an older
 * version, so that the bridge's first query later opens a file that already exists and holds rows.
 */
package com.ralvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.migrations.MigrationFiveToSix;
import com.ralvetix.database.migrations.MigrationFourToFive;
import com.ralvetix.database.migrations.MigrationOneToTwo;
import com.ralvetix.database.migrations.MigrationSixToSeven;
import com.ralvetix.database.migrations.MigrationThreeToFour;
import com.ralvetix.database.migrations.MigrationTwoToThree;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The database and the SQL bridge: executeQuery's routing to the tables, its value binding, and the Room file
 * opened from older versions through the migrations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostExample.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class DatabaseBridgeTest {
    /**
     * Every resolved line starts with this; the resolved value follows it, such as a row count or
     * a JSON array of rows.
     */
    private static final String RESOLVED = "executeQuery resolved ";

    /**
     * The tables as they stood at version 1 (the version-8 tables without the columns that the migrations add);
     * Metadata comes with MigrationTwoToThree.
     */
    private static final String[] VERSION_ONE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `roamingEnabled` INTEGER NOT NULL, `userSynced` INTEGER NOT NULL, `dataFetchedForSync` INTEGER NOT NULL, `userId` TEXT, `contactSync` INTEGER NOT NULL, `networkMode` TEXT, `uploadEnabled` INTEGER NOT NULL, `troubleshootEnabled` INTEGER NOT NULL, `folders` TEXT, `uploadStatusLastUpdatedOn` REAL NOT NULL, `lastUploadedFileDate` REAL NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `fileDownloads` (`resource` TEXT NOT NULL, `uri` TEXT, `fileName` TEXT, `status` TEXT, `downloadQueuedOn` TEXT, `downloadStartedOn` TEXT, `downloadedOn` TEXT, `authToken` TEXT, `path` TEXT, `failReason` TEXT, `pauseReason` TEXT, `thumbnail_url` TEXT, `stopDownload` INTEGER NOT NULL, `jobId` INTEGER NOT NULL, `fileType` TEXT, `skipNetworkCheck` INTEGER NOT NULL, `onlyOnWifi` INTEGER NOT NULL, PRIMARY KEY(`resource`))",
            "CREATE TABLE IF NOT EXISTS `fileUploads` (`resource` TEXT NOT NULL, `uri` TEXT, `fileName` TEXT, `status` TEXT, `lastModified` REAL NOT NULL, `height` REAL NOT NULL, `width` REAL NOT NULL, `orientedHeight` REAL NOT NULL, `orientedWidth` REAL NOT NULL, `fileType` TEXT, `size` REAL NOT NULL, `duration` REAL NOT NULL, `album` TEXT, `artist` TEXT, `genre` TEXT, `title` TEXT, `pauseReason` TEXT, `onlyOnWifi` INTEGER NOT NULL, `skipNetworkCheck` INTEGER NOT NULL, `spaceReserved` INTEGER NOT NULL, `MD5` TEXT, `path` TEXT, `metadata` TEXT, PRIMARY KEY(`resource`))",
            "CREATE TABLE IF NOT EXISTS `SyncedDirectories` (`bucketId` TEXT NOT NULL, `allContentRead` INTEGER NOT NULL, `lastRead` INTEGER NOT NULL, PRIMARY KEY(`bucketId`))",
    };

    /**
     * The steps from version 1 to version 7, in order.
     */
    private static final Migration[] MIGRATIONS_TO_SEVEN = {new MigrationOneToTwo(), new MigrationTwoToThree(),
            new MigrationThreeToFour(), new MigrationFourToFive(), new MigrationFiveToSix(), new MigrationSixToSeven()};

    /**
     * Each test gets its own; its output list holds the printed lines that run reads.
     */
    private HostExample.Host host;

    @Before
    public void setUp() throws Exception {
        host = new HostExample.Host();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void executeQueryWritesCountsAndSelectsRows() throws Exception {
        // The insert names every NOT NULL column of the version-1 settings table, plus
        // networkMode; the resolved 1 is the number of rows written.
        assertEquals(RESOLVED + "1", run("INSERT INTO Settings (id, roamingEnabled, userSynced, dataFetchedForSync, contactSync,"
                + " networkMode, uploadEnabled, troubleshootEnabled, uploadStatusLastUpdatedOn, lastUploadedFileDate)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 1, 1, 0, 0, 0, "wifi", 1, 0, 0, 0));
        // Metadata rows go in through the host rather than executeQuery; m2 is an upload, so
        // metadata() gives it encrypted 1.
        host.insertMetadata(metadata("m1", "download"));
        host.insertMetadata(metadata("m2", "upload"));

        // The table was created as settings but is queried as Settings; SQLite matches table names
        // without regard to case.
        JSONObject settings = rows("SELECT * FROM Settings").getJSONObject(0);
        assertEquals("wifi", settings.getString("networkMode"));
        assertEquals(1, settings.getInt("roamingEnabled"));
        // ORDER BY _id puts m1 first, so the index-based checks below do not depend on storage
        // order.
        JSONArray metadata = rows("SELECT * FROM Metadata ORDER BY _id");
        assertEquals(2, metadata.length());
        assertEquals("file-m1.jpg", metadata.getJSONObject(0).getString("name"));
        assertEquals("download", metadata.getJSONObject(0).getString("actionType"));
        assertEquals("upload", metadata.getJSONObject(1).getString("actionType"));
        assertEquals(1, metadata.getJSONObject(1).getInt("encrypted"));
        // A count query resolves to the bare number rather than to an array of rows.
        assertEquals(RESOLVED + "2", run("SELECT count(*) FROM Metadata"));

        // A write resolves to the number of rows it changed; _id matches exactly one row here.
        assertEquals(RESOLVED + "1", run("UPDATE Metadata SET status = ? WHERE _id = ?", "downloaded", "m1"));
        assertEquals(RESOLVED + "1", run("DELETE FROM Metadata WHERE _id = ?", "m2"));
        metadata = rows("SELECT * FROM Metadata");
        assertEquals(1, metadata.length());
        assertEquals("downloaded", metadata.getJSONObject(0).getString("status"));

        // A null query and a query naming none of the known tables both reject, and the messages
        // are matched word for word.
        assertEquals("executeQuery rejected Exception: query can't be null", run(null));
        assertEquals("executeQuery rejected Exception: table name null in sqlite query", run("SELECT 1"));
    }

    /**
     * getTableName takes the first of fileDownloads, Settings, fileUploads, SyncedDirectories, Metadata that the
     * query mentions, wherever it stands; each row then has the map shape of that table.
     */
    @Test
    public void selectIsRoutedByTheFirstTableNameInCheckOrder() throws Exception {
        // After SELECT 1 the table names are only an SQL comment, so the result is one row and its
        // keys show which table's shape was used: Settings comes first in the text, but
        // fileDownloads is checked first, so the row has jobId.
        assertTrue(rows("SELECT 1 -- Settings, fileDownloads").getJSONObject(0).has("jobId"));
        // Settings is checked before fileUploads, so the row takes Settings' shape, which has
        // batteryLimit.
        assertTrue(rows("SELECT 1 -- fileUploads, Settings").getJSONObject(0).has("batteryLimit"));
        // fileUploads is checked before SyncedDirectories, so MD5 appears.
        assertTrue(rows("SELECT 1 -- SyncedDirectories, fileUploads").getJSONObject(0).has("MD5"));
        // SyncedDirectories is checked before Metadata, so the row has bucketId and lacks
        // Metadata's actionType.
        JSONObject synced = rows("SELECT 1 -- Metadata, SyncedDirectories").getJSONObject(0);
        assertTrue(synced.has("bucketId") && !synced.has("actionType"));
        assertTrue(rows("SELECT 1 -- Metadata").getJSONObject(0).has("actionType"));
        // Routing goes by the text alone: this query reads sqlite_master, but its mention of
        // fileDownloads routes it, and the result is one row whose only key is empty, set to 0.
        assertEquals(RESOLVED + "[{\"empty\":0}]", run("SELECT name FROM sqlite_master -- fileDownloads"));
    }

    /**
     * parseArray binds strings as text, numbers up to the int range as ints, larger ones as longs, booleans as 1 or 0,
     * and nulls as NULL.
     */
    @Test
    public void argumentsAreBoundAsStringsNumbersBooleansAndNulls() throws Exception {
        // pauseReason starts as battery so that binding null below visibly clears it.
        JSONObject row = metadata("m1", "download").put("pauseReason", "battery");
        host.insertMetadata(row);
        // Each kind of argument meets a column: true, the string 007 (which must keep its leading
        // zeros as text), 3000000000 (above Integer.MAX_VALUE, 2147483647), 42 and null.
        assertEquals(RESOLVED + "1", run("UPDATE Metadata SET favourite = ?, name = ?, resource_size = ?, downloadJobId = ?,"
                + " pauseReason = ? WHERE _id = ?", true, "007", 3000000000L, 42, null, "m1"));

        JSONObject metadata = rows("SELECT * FROM Metadata").getJSONObject(0);
        assertEquals(1, metadata.getInt("favourite"));
        assertEquals("007", metadata.getString("name"));
        // Reading back 3000000000 exactly shows it was bound as a long; as an int it would have
        // wrapped to -1294967296.
        assertEquals(3000000000L, metadata.getLong("resource_size"));
        assertEquals(42, metadata.getInt("downloadJobId"));
        assertTrue(metadata.isNull("pauseReason"));
    }

    /**
     * A file at version 7 (version-1 tables taken through migrations 1..6, with rows) opens at version 8: the rows
     * stay, Metadata gains deviceFolder (null for old rows, writable) and the resource_size index.
     */
    @Test
    public void versionSevenFileOpensAtVersionEight() throws Exception {
        // The rows are written before the bridge touches the database, so the first query below
        // opens a file that already exists at version 7.
        writeDatabase(7, db -> {
            // insert fills the other NOT NULL columns with 0; batteryLimit exists here because a
            // migration before version 7 added it.
            insert(db, "settings", "id", 1, "networkMode", "cellular", "batteryLimit", 30);
            // Metadata exists in this file only because MigrationTwoToThree is among the six steps
            // that writeDatabase runs for version 7.
            insert(db, "Metadata", "_id", "m1", "name", "old.jpg", "actionType", "download", "status", "queued",
                    "encrypted", 1);
        });

        JSONObject metadata = rows("SELECT * FROM Metadata").getJSONObject(0);
        assertEquals("old.jpg", metadata.getString("name"));
        assertEquals("queued", metadata.getString("status"));
        assertEquals(1, metadata.getInt("encrypted"));
        assertTrue(metadata.has("deviceFolder") && metadata.isNull("deviceFolder"));
        assertEquals(RESOLVED + "1", run("UPDATE Metadata SET deviceFolder = ? WHERE _id = ?", "Camera", "m1"));
        assertEquals("Camera", rows("SELECT * FROM Metadata").getJSONObject(0).getString("deviceFolder"));
        JSONObject settings = rows("SELECT * FROM Settings").getJSONObject(0);
        assertEquals("cellular", settings.getString("networkMode"));
        assertEquals(30, settings.getInt("batteryLimit"));

        // Goes beneath the bridge to Room's open helper to read the schema version and Metadata's
        // indexes.
        SupportSQLiteDatabase db = AppDatabase.getAppDatabase(host.app).getOpenHelper().getReadableDatabase();
        assertEquals(8, db.getVersion());
        List<String> indexes = new ArrayList<>();
        try (Cursor cursor = db.query("PRAGMA index_list(`Metadata`)")) {
            while (cursor.moveToNext()) indexes.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        // The full list is the failure message, so a miss shows which indexes do exist.
        assertTrue(indexes.toString(), indexes.contains("Metadata_gallery_deleted_resource_size__id"));
    }

    /**
     * A file at version 1 goes through every step: the settings row gets the defaults of the columns added since
     * (allowLargeFilesOnWifiOnly 1, batteryLimit 15, no schedule) and Metadata is there with encrypted defaulting
     * to 0.
     */
    @Test
    public void versionOneFileMigratesThroughEveryStep() throws Exception {
        // Only the settings row is written; the file is at version 1, so opening it must run every
        // step up to the current version.
        writeDatabase(1, db -> insert(db, "settings", "id", 1, "networkMode", "wifi"));

        JSONObject settings = rows("SELECT * FROM Settings").getJSONObject(0);
        assertEquals("wifi", settings.getString("networkMode"));
        // None of these columns existed at version 1, so their values can only come from the
        // defaults the migrations give them.
        assertEquals(1, settings.getInt("allowLargeFilesOnWifiOnly"));
        assertEquals(15, settings.getInt("batteryLimit"));
        assertTrue(settings.isNull("scheduleInterval") && settings.isNull("scheduleStartFrom"));

        // Only _id and name are given, so encrypted reads back as the column's default rather than
        // as a value written here.
        host.insertMetadata(new JSONObject().put("_id", "m1").put("name", "new.jpg"));
        JSONObject metadata = rows("SELECT * FROM Metadata").getJSONObject(0);
        assertEquals(0, metadata.getInt("encrypted"));
        assertTrue(metadata.isNull("collection___id") && metadata.isNull("location__latitude")
                && metadata.isNull("location__city__lower_name"));
    }

    /**
     * Builds a Metadata row in the shape JS queues it; encrypted is 1 only when actionType is
     * upload.
     */
    private static JSONObject metadata(String id, String actionType) throws Exception {
        return new JSONObject().put("_id", id).put("name", "file-" + id + ".jpg").put("actionType", actionType)
                .put("status", "queued").put("docType", "image").put("resource_url", "files/" + id + ".jpg")
                .put("localUri", "/sdcard/" + id + ".jpg").put("encrypted", actionType.equals("upload") ? 1 : 0);
    }

    /**
     * Calls executeQuery as JS does and returns the line its promise printed.
     */
    private String run(String sql, Object... args) throws Exception {
        JSONArray values = new JSONArray();
        // A null becomes JSONObject.NULL so that it reaches the bridge as JSON null.
        for (Object arg : args) values.put(arg == null ? JSONObject.NULL : arg);
        // The bridge takes two arguments: the SQL (or JSON null) and the array of values to bind.
        host.call("executeQuery", new JSONArray().put(sql == null ? JSONObject.NULL : sql).put(values));
        // The newest line is taken as this call's outcome, whether a resolve or a reject.
        return host.output.get(host.output.size() - 1);
    }

    private JSONArray rows(String sql, Object... args) throws Exception {
        String line = run(sql, args);
        // A rejection, or a resolved value that is not an array, fails here with the printed line
        // as the message.
        assertTrue(line, line.startsWith(RESOLVED + "["));
        // Strips the prefix and parses the rest as the array of row maps.
        return new JSONArray(line.substring(RESOLVED.length()));
    }

    /**
     * Lets the caller add rows inside onCreate, after the schema is laid down and while the helper
     * still holds the database open.
     */
    private interface Rows {
        void put(SupportSQLiteDatabase db);
    }

    /**
     * Writes the app's database file as an older app version left it: the version-1 tables, the migrations up to
     * the given version, then the rows.
     */
    private void writeDatabase(int version, Rows rows) {
        // A plain SupportSQLite helper, not Room, builds the file, so it holds just the schema
        // laid down here and carries the given version.
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(host.app).name("Vivotek")
                        .callback(new SupportSQLiteOpenHelper.Callback(version) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                for (String sql : VERSION_ONE_TABLES) db.execSQL(sql);
                                // Runs version - 1 steps: for 7 that is MIGRATIONS_TO_SEVEN[0] to
                                // [5], all six; for 1 it is none, which leaves only the version-1
                                // tables.
                                for (int i = 0; i < version - 1; i++) MIGRATIONS_TO_SEVEN[i].migrate(db);
                                // Rows go in last, so they can use columns that the migrations
                                // added.
                                rows.put(db);
                            }

                            // Nothing to do here: onCreate lays down the schema for the given
                            // version.
                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        }).build());
        // Opening for writing runs onCreate on a new file; closing releases the file so that the
        // app can open it.
        helper.getWritableDatabase();
        helper.close();
    }

    /**
     * Inserts a row with the given column values and 0 in every other NOT NULL column without a default.
     */
    private static void insert(SupportSQLiteDatabase db, String table, Object... columns) {
        ContentValues values = new ContentValues();
        try (Cursor info = db.query("PRAGMA table_info(`" + table + "`)")) {
            while (info.moveToNext()) {
                // A NOT NULL column with no default would make the insert fail, so it first gets
                // 0; a named value below replaces it, since ContentValues keeps one value per key.
                if (info.getInt(info.getColumnIndexOrThrow("notnull")) == 1 && info.isNull(info.getColumnIndexOrThrow("dflt_value"))) {
                    values.put(info.getString(info.getColumnIndexOrThrow("name")), 0);
                }
            }
        }
        // The columns alternate name and value: ("id", 1, "networkMode", "wifi") puts id = 1 and
        // networkMode = wifi; any value that is not an Integer is cast to String.
        for (int i = 0; i < columns.length; i += 2) {
            if (columns[i + 1] instanceof Integer) values.put((String) columns[i], (Integer) columns[i + 1]);
            else values.put((String) columns[i], (String) columns[i + 1]);
        }
        // With CONFLICT_ABORT, a row that clashes on its key is not written.
        db.insert(table, SQLiteDatabase.CONFLICT_ABORT, values);
    }
}
