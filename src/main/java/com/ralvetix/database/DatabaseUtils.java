package com.ralvetix.database;

import android.content.Context;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.util.Locale;

/**
 * Runs the SQL that JavaScript sends through executeQuery. Every statement takes its values as
 * bound arguments and runs on the caller's thread (the database allows main-thread queries), so
 * an SQL error is thrown to the caller instead of reaching the callback.
 */
public class DatabaseUtils {

    /**
     * Receives the outcome of one statement; the module passes promise::resolve.
     */
    public interface ResultCallback {
        void onResult(Object result);
    }

    private final Context context;

    private DatabaseUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DatabaseUtils with(Context context) {
        return new DatabaseUtils(context);
    }

    private AppDatabase getDatabase() {
        return AppDatabase.getAppDatabase(context);
    }

    /**
     * A statement that is not a SELECT. INSERT, UPDATE, DELETE and REPLACE run in a transaction and
     * hand the callback the number of rows they changed (an int). Anything else (CREATE, DROP,
     * PRAGMA ...) runs as a raw query and hands the callback the number of rows it returned.
     */
    public void executeQuery(String query, Object[] args, ResultCallback callback) {
        AppDatabase database = getDatabase();
        if (isDataChange(query)) {
            Integer changedRows = database.runInTransaction(() -> {
                try (SupportSQLiteStatement statement = database.compileStatement(query)) {
                    SimpleSQLiteQuery.bind(statement, args);
                    return statement.executeUpdateDelete();
                }
            });
            callback.onResult(changedRows);
        } else {
            callback.onResult(database.getRawQueryDao().execRawQuery(new SimpleSQLiteQuery(query, args)));
        }
    }

    /**
     * A count(*) query: the callback gets the first column of the first row as an int.
     */
    public void executeCountQuery(String query, Object[] args, ResultCallback callback) {
        callback.onResult(getDatabase().getRawQueryDao().executeRawCountQuery(new SimpleSQLiteQuery(query, args)));
    }

    /**
     * A select on the fileDownloads table: each row as FileDownloads.convertToMap gives it.
     */
    public void executeFileDownloadSelectQuery(String query, Object[] args, ResultCallback callback) {
        WritableArray array = Arguments.createArray();
        for (FileDownloads fileDownloads : getDatabase().getFileDAO().execFileDownloadQuery(new SimpleSQLiteQuery(query, args))) {
            array.pushMap(FileDownloads.convertToMap(fileDownloads));
        }
        callback.onResult(array);
    }

    /**
     * A select on the fileUploads table: each row as FileUploads.convertToMap gives it.
     */
    public void executeFileUploadSelectQuery(String query, Object[] args, ResultCallback callback) {
        WritableArray array = Arguments.createArray();
        for (FileUploads fileUploads : getDatabase().getFileUploadDAO().execFileUploadQuery(new SimpleSQLiteQuery(query, args))) {
            array.pushMap(FileUploads.convertToMap(fileUploads));
        }
        callback.onResult(array);
    }

    /**
     * A select on the settings table: each row as Settings.toMap gives it.
     */
    public void executeSettingsSelectQuery(String query, Object[] args, ResultCallback callback) {
        WritableArray array = Arguments.createArray();
        for (Settings settings : getDatabase().getSettingDAO().execSettingQuery(new SimpleSQLiteQuery(query, args))) {
            array.pushMap(Settings.toMap(settings));
        }
        callback.onResult(array);
    }

    /**
     * A select on SyncedDirectories: each row as SyncedDirectories.convertToMap gives it.
     */
    public void executeSyncedDirRawQuery(String query, Object[] args, ResultCallback callback) {
        WritableArray array = Arguments.createArray();
        for (SyncedDirectories directory : getDatabase().getSyncedDirectoriesDAO().execSyncDirectoriesRawQuery(new SimpleSQLiteQuery(query, args))) {
            array.pushMap(SyncedDirectories.convertToMap(directory));
        }
        callback.onResult(array);
    }

    /**
     * A select on Metadata: each row with all of its columns (Metadata.convertToMap); columns the
     * query did not select hold their defaults.
     */
    public void executeMetadataSelectQuery(String query, Object[] args, ResultCallback callback) {
        WritableArray array = Arguments.createArray();
        for (Metadata metadata : getDatabase().getMetadataDAO().execMetadataRawQuery(new SimpleSQLiteQuery(query, args))) {
            array.pushMap(Metadata.convertToMap(metadata));
        }
        callback.onResult(array);
    }

    /**
     * True for INSERT, UPDATE, DELETE and REPLACE, judged by the first word of the statement.
     */
    private static boolean isDataChange(String query) {
        String statement = query.trim().toUpperCase(Locale.ROOT);
        return statement.startsWith("INSERT") || statement.startsWith("UPDATE")
                || statement.startsWith("DELETE") || statement.startsWith("REPLACE");
    }
}
