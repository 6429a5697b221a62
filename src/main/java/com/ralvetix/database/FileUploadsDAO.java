/*
 * Reads, counts and deletes upload jobs, which are stored as Metadata rows with actionType
 * 'upload'. Matching rows become FileUploads through each row's getFileUploadsInstance.
 * getNextFile picks the next job by status priority, and the wrappers return null or an empty list
 * when nothing matches.
 */
package com.ralvetix.database;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class FileUploadsDAO {
    @Query("SELECT * FROM Metadata WHERE actionType = 'upload' AND status = :status")
    public abstract List<Metadata> getAllUploadMetadataWithStatusNonObservable(String status);

    /**
     * Null rows are skipped; a status with no rows gives an empty list, never null.
     */
    public List<FileUploads> getAllFileUploadsWithStatusNonObservable(String status) {
        List<Metadata> metadata = getAllUploadMetadataWithStatusNonObservable(status);
        List<FileUploads> fileUploads = new ArrayList<>();
        for (Metadata m : metadata) {
            if (m != null) {
                fileUploads.add(m.getFileUploadsInstance());
            }
        }
        return fileUploads;
    }


    /**
     * With no ORDER BY, SQLite decides which row comes back when several uploads share the status.
     */
    @Query("SELECT * FROM Metadata WHERE actionType = 'upload' AND status = :status LIMIT 1")
    public abstract Metadata getSingleUploadMetadataWithStatus(String status);
    public FileUploads getSingleFileUploadWithStatus(String status) {

        Metadata metadata = getSingleUploadMetadataWithStatus(status);
        if (metadata != null) {
            return metadata.getFileUploadsInstance();
        }
        return null;
    }


    @Query("DELETE FROM Metadata WHERE _id = :resource AND actionType = 'upload'")
    public abstract void delete(String resource);

    /**
     * Counts the separate fileUploads table, not the upload rows in Metadata.
     */
    @Query("SELECT count(*) FROM fileUploads")
    public abstract int getFileUploadsTableCount();

    @Query("SELECT count(*) FROM Metadata WHERE actionType = 'upload'")
    public abstract int getCount();

    /**
     * Returns the given ids that are already stored as uploads; for example, [a, b, c] with only b
     * stored gives [b].
     */
    @Query("SELECT _id FROM Metadata WHERE actionType = 'upload' AND _id IN (:uriList)")
    public abstract List<String> getExistingUris(List<String> uriList);

    @RawQuery
    public abstract List<FileUploads> execFileUploadQuery(SupportSQLiteQuery query);

    /**
     * Same priority as downloads: uploading, then paused, then queued. It returns null only when
     * none of those statuses has an upload row.
     */
    public FileUploads getNextFile(){
        FileUploads nextUpload = getSingleFileUploadWithStatus("uploading");
        if (nextUpload != null) {
            return nextUpload;
        }

        nextUpload = getSingleFileUploadWithStatus("paused");
        if (nextUpload != null) {
            return nextUpload;
        }

        return getSingleFileUploadWithStatus("queued");
    }
}
