/*
 * Room row keyed by bucketId, holding a last-read time and an integer all-content-read flag for
 * that bucket. An instance stores itself through the DAO and can be turned into a map for the
 * React Native bridge.
 */
package com.ralvetix.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

@Entity(tableName = "SyncedDirectories")

public class SyncedDirectories {

    /**
     * Primary key, so inserting another entry with the same bucketId replaces the stored row under
     * the DAO's REPLACE strategy.
     */
    @PrimaryKey
    @NonNull
    private String bucketId;
    private int allContentRead = 0;
    private long lastRead = 0;

    public SyncedDirectories(){

    }
    public SyncedDirectories(String bucketId, long lastRead, int allContentRead){
        this.bucketId = bucketId;
        this.lastRead = lastRead;
        this.allContentRead = allContentRead;
    }
    /**
     * synchronized only serializes calls on this same instance, not inserts from different
     * objects; returns this so calls can be chained.
     */
    public synchronized SyncedDirectories insert(Context context){
        AppDatabase db = AppDatabase.getAppDatabase(context);
        db.getSyncedDirectoriesDAO().insertSyncedDirectory(this);
        return this;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public int getAllContentRead() {
        return allContentRead;
    }

    public void setAllContentRead(int allContentRead) {
        this.allContentRead = allContentRead;
    }

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    /**
     * A null argument yields an empty map instead of throwing. lastRead goes in as a double
     * because WritableMap has no long setter, so values above 2^53 lose precision.
     */
    public static WritableMap convertToMap(SyncedDirectories syncedDirectory){
        WritableMap map = Arguments.createMap();
        if (syncedDirectory != null) {
            map.putString("bucketId", syncedDirectory.getBucketId());
            map.putInt("allContentRead", syncedDirectory.getAllContentRead());
            map.putDouble("lastRead", syncedDirectory.getLastRead());
        }
        return map;
    }

    @Override
    public String toString() {
        return "SyncedDirectories{" +
                "bucketId='" + bucketId + '\'' +
                ", allContentRead=" + allContentRead +
                ", lastRead=" + lastRead +
                '}';
    }
}
