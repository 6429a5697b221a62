/*
 * Reads, counts and deletes download jobs, which are stored as Metadata rows with actionType
 * 'download'. The abstract methods are Room queries. The concrete wrappers turn the rows they
 * return into FileDownloads through each row's getFileDownloadsInstance, and return null when no
 * row matched. getNextDownload builds on the single-row lookup to pick the job to work on next by
 * status priority.
 */
package com.ralvetix.database;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Transaction;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class FileDownloadDAO {
    @Query("SELECT * FROM Metadata WHERE actionType = 'download' AND status = :status")
    public abstract List<Metadata> getAllDownloadMetadataWithStatusNonObservable(String status);

    /**
     * Null rows are skipped, so the list can be shorter than the query result. It is never null; a
     * status with no rows gives an empty list.
     */
    public List<FileDownloads> getAllFileDownloadsWithStatusNonObservable(String status) {
        List<Metadata> metadata = getAllDownloadMetadataWithStatusNonObservable(status);
        List<FileDownloads> fileDownloads = new ArrayList<>();
        for (Metadata m : metadata) {
            if (m != null) {
                fileDownloads.add(m.getFileDownloadsInstance());
            }
        }
        return fileDownloads;
    }


    /**
     * Unlike the other lookups this one does not filter on actionType, so any Metadata row with
     * that downloadJobId can match.
     */
    @Query("SELECT * FROM Metadata WHERE downloadJobId = :jobId LIMIT 1")
    public abstract Metadata getDownloadMetadataWithJobId(int jobId);

    public FileDownloads getFileDownloadWithJobId(int jobId){
        Metadata metadata = getDownloadMetadataWithJobId(jobId);
        if(metadata!=null){
           return metadata.getFileDownloadsInstance();
        }
        return null;
    }

    @Query("SELECT * FROM Metadata WHERE _id = :resource AND actionType = 'download' LIMIT 1")
    public abstract Metadata getDownloadMetadataUsingResource(String resource);

    public FileDownloads getFileDownloadUsingResource(String resource) {
        Metadata metadata = getDownloadMetadataUsingResource(resource);
        if(metadata!=null){
            return metadata.getFileDownloadsInstance();
        }
        return null;
    }

    /**
     * LIMIT 1 with no ORDER BY: when several download rows share the status, SQLite decides which
     * one comes back.
     */
    @Query("SELECT * FROM Metadata WHERE status = :status AND actionType = 'download' LIMIT 1")
    public abstract Metadata getSingleDownloadMetadataWithStatus(String status);
    public FileDownloads getSingleFileDownloadWithStatus(String status) {

        Metadata metadata = getSingleDownloadMetadataWithStatus(status);
        if (metadata != null) {
            return metadata.getFileDownloadsInstance();
        }
        return null;
    }

    /**
     * The priority is downloading, then paused, then queued, so a job already in progress or
     * paused is picked before a new one. It returns null only when none of the three statuses has
     * a download row.
     */
    public FileDownloads getNextDownload(){
        FileDownloads nextDownload = getSingleFileDownloadWithStatus("downloading");

        if (nextDownload == null) {
            nextDownload = getSingleFileDownloadWithStatus("paused");
        }

        if (nextDownload == null) {
            nextDownload = getSingleFileDownloadWithStatus("queued");
        }
        return nextDownload;
    }

    @Query("DELETE FROM Metadata WHERE _id = :resource AND actionType = 'download'")
    public abstract void deleteFileDownload(String resource);

    /**
     * Counts the separate fileDownloads table, not the Metadata rows that every other query here
     * uses.
     */
    @Query("SELECT count(*) FROM fileDownloads")
    public abstract int getFileDownloadsTableCount();

    /**
     * Counts every Metadata row, uploads included, not only downloads.
     */
    @Query("SELECT count(*) FROM Metadata")
    public abstract int getCount();

    /**
     * Yields 1 when the resource has a downloaded row with a local URI, else 0;
     * FileDownloads.isResumable treats any value above 0 as true.
     */
    @Query("SELECT count(*) FROM Metadata WHERE _id = :resource  AND localUri IS NOT NULL AND status = 'downloaded' AND actionType = 'download' LIMIT 1")
    public abstract int isResumable(String resource);

    @RawQuery
    public abstract List<FileDownloads> execFileDownloadQuery(SupportSQLiteQuery query);


    /**
     * Removes rows without an _id, which no lookup or delete by resource can reach.
     */
    @Transaction
    @Query("DELETE FROM Metadata WHERE _id IS NULL")
    public abstract void performCleanUpOfInvalidData();



}
