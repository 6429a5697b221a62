/*
 * Declares the Room database over five entity tables at schema version 8 and hands out one shared
 * instance through getAppDatabase. Callers get every DAO from that instance. The download and
 * upload DAOs and FileDownloads all read and write Metadata rows through it.
 */
package com.ralvetix.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ralvetix.database.migrations.MigrationFiveToSix;
import com.ralvetix.database.migrations.MigrationFourToFive;
import com.ralvetix.database.migrations.MigrationOneToTwo;
import com.ralvetix.database.migrations.MigrationSevenToEight;
import com.ralvetix.database.migrations.MigrationSixToSeven;
import com.ralvetix.database.migrations.MigrationThreeToFour;
import com.ralvetix.database.migrations.MigrationTwoToThree;

/**
 * Raising the version here needs a matching migration in the builder chain below, because Room
 * upgrades an older stored database one version step at a time.
 */
@Database(entities = {Metadata.class, FileDownloads.class, FileUploads.class, Settings.class, SyncedDirectories.class}, version = 8)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MetadataDao getMetadataDAO();

    public abstract FileUploadsDAO getFileUploadDAO();

    public abstract FileDownloadDAO getFileDAO();

    public abstract SettingsDAO getSettingDAO();

    public abstract SyncedDirectoriesDAO getSyncedDirectoriesDAO();

    public abstract RawQueries getRawQueryDao();

    private static volatile AppDatabase INSTANCE;
    private static final String TAG = "AppDatabase";
    private static final String DATABASE_NAME = "Vivotek";

    // Double-checked locking: the outer check keeps later calls cheap, and the inner check under
    // the lock stops two threads that both saw null from building two databases; volatile makes a
    // thread that skips the lock see the finished instance.
    public static AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding the Activity or
                    // Service that called in. allowMainThreadQueries lets the synchronous DAO
                    // calls, such as FileDownloads.isResumable, run on whatever thread calls them,
                    // the UI thread included.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                    AppDatabase.class, DATABASE_NAME)
                            .addMigrations(
                                    new MigrationOneToTwo(),
                                    new MigrationTwoToThree(),
                                    new MigrationThreeToFour(),
                                    new MigrationFourToFive(),
                                    new MigrationFiveToSix(),
                                    new MigrationSixToSeven(),
                                    new MigrationSevenToEight()
                            )
                            .allowMainThreadQueries()
                            .build();

                }
            }
        }
        return INSTANCE;
    }
}
