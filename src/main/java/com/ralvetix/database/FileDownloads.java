/*
 * Holds one download job and carries it between the database, the React Native bridge and the
 * download code. FileDownloadDAO builds instances from Metadata rows. After callers change the
 * status, URI, job id or flags, they persist them with update, which writes only those fields back
 * to the matching Metadata row through a raw UPDATE. convertToMap packs the fields into a
 * WritableMap for JavaScript, and delete removes the row on a background thread. A job's identity
 * is its resource string alone: equals and hashCode use it, and every query matches it against
 * Metadata._id.
 */
package com.ralvetix.database;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ralvetix.Helpers.OnAsyncTaskComplete;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloads {
    /**
     * Key of the job; matched against Metadata._id by update, delete and isResumable.
     */
    private String resource;
    /**
     * Local URI of the file; update writes it to the localUri column.
     */
    private String uri;
    private String fileName;
    private String status;
    private String downloadQueuedOn;
    private String downloadStartedOn;
    private String downloadedOn;
    private String authToken;
    private String path;
    /**
     * failReason, like the timestamps, the file name and the thumbnail fields, is not among the
     * columns updateMetadataFromFileDownload writes, so changing it here is not saved by update.
     */
    public String failReason;
    private String pauseReason;
    private String thumbnail_url;
    private int stopDownload;
    /**
     * Parsed only when getMetadataAsJSONObject is called; update never writes it back.
     */
    private String metadata;// JSON Object stored as a string
    private int jobId;
    private String fileType;
    /**
     * The int flags here and in onlyOnWifi and encrypted are read by helpers that accept exactly 1
     * as true, so any other value, for example 2, counts as false.
     */
    private int skipNetworkCheck;
    /**
     * Starts at 0, so an instance built without setting it reports isOnlyOnWifi false.
     */
    private int onlyOnWifi = 0;
    private String collection___id;
    private String _createdBy_firebaseUid;
    private double resource_lastModified;
    private String thumbnail_name;
    private int encrypted;


    /**
     * Sets the key and the file fields only; status, uri, jobId and the flags keep their Java
     * defaults (null or 0) until set.
     */
    public FileDownloads(String resource, String path, String authToken, String fileName, String fileType) {
        this.resource = resource;
        this.path = path;
        this.authToken = authToken;
        this.fileName = fileName;
        this.fileType = fileType;
    }
    public FileDownloads() {
    }

    public String getDownloadQueuedOn() {
        return downloadQueuedOn;
    }

    public void setDownloadQueuedOn(String downloadQueuedOn) {
        this.downloadQueuedOn = downloadQueuedOn;
    }

    public String getDownloadStartedOn() {
        return downloadStartedOn;
    }

    public void setDownloadStartedOn(String downloadStartedOn) {
        this.downloadStartedOn = downloadStartedOn;
    }

    public String getDownloadedOn() {
        return downloadedOn;
    }

    public void setDownloadedOn(String downloadedOn) {
        this.downloadedOn = downloadedOn;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getSkipNetworkCheck() {
        return skipNetworkCheck;
    }

    public boolean isForcedDownload() {
        return skipNetworkCheck == 1;
    }

    public void setSkipNetworkCheck(int skipNetworkCheck) {
        this.skipNetworkCheck = skipNetworkCheck;
    }

    public int getOnlyOnWifi() {
        return onlyOnWifi;
    }
    public boolean isOnlyOnWifi() {
        return onlyOnWifi == 1;
    }

    public void setOnlyOnWifi(int onlyOnWifi) {
        this.onlyOnWifi = onlyOnWifi;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Parses the stored string on each call, so the result follows the latest setUri.
     */
    public Uri getUriAsUri() {
        return Uri.parse(uri);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMetadataAsString() {
        return metadata;
    }

    public void setMetadataAsString(String metadata) {
        this.metadata = metadata;
    }

    /**
     * Parses afresh on each call. Malformed JSON prints the stack trace and yields null, so
     * callers must check for null.
     */
    public JSONObject getMetadataAsJSONObject() {
        try {
            return new JSONObject(this.metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Only resource is compared, so two snapshots of the same job with different status or jobId
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileDownloads fileDownloads = (FileDownloads) o;
        return this.resource.equals(fileDownloads.resource);
    }

    @Override
    public int hashCode() {
        int hash = 0;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            hash = Objects.hash(resource);
        }

        return hash;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    /**
     * Asks the database, not this object's fields: it is true only if a downloaded row with a
     * non-null localUri exists for this resource. The query runs on the calling thread.
     */
    public boolean isResumable(Context context) {
        return AppDatabase.getAppDatabase(context).getFileDAO().isResumable(resource) > 0;
    }

    public int getStopDownload() {
        return stopDownload;
    }

    public void setStopDownload(int stopDownload) {
        this.stopDownload = stopDownload;
    }

    /**
     * True when fileType, fileName or path is missing; resource and uri are not checked.
     */
    public boolean isNotValid() {
        return fileType == null || fileName == null || path == null;
    }

    /**
     * A null input gives an empty map rather than an error. metadata, thumbnail_name,
     * _createdBy_firebaseUid and resource_lastModified are not sent across the bridge.
     */
    public static WritableMap convertToMap(FileDownloads input) {
        WritableMap writableMap = Arguments.createMap();
        if (input != null) {
            writableMap.putString("resource", input.getResource());
            writableMap.putString("uri", input.getUri());
            writableMap.putString("fileName", input.getFileName());
            writableMap.putString("fileType", input.getFileType());
            writableMap.putString("status", input.getStatus());
            writableMap.putString("pauseReason", input.getPauseReason());
            writableMap.putString("thumbnail_url", input.getThumbnail_url());
            writableMap.putString("failReason", input.getFailReason());
            writableMap.putString("downloadQueuedOn", input.getDownloadQueuedOn());
            writableMap.putString("downloadStartedOn", input.getDownloadStartedOn());
            writableMap.putString("downloadedOn", input.getDownloadedOn());
            writableMap.putString("authToken", input.getAuthToken());
            writableMap.putString("path", input.getPath());
            writableMap.putInt("stopDownload", input.getStopDownload());
            writableMap.putInt("skipNetworkCheck", input.getSkipNetworkCheck());
            writableMap.putInt("onlyOnWifi", input.getOnlyOnWifi());
            writableMap.putInt("encrypted", input.getEncrypted());
            writableMap.putString("collection___id", input.getCollection___id());
            // these values will get auto converted to float object in JS
            writableMap.putDouble("jobId", input.getJobId());
        }
        return writableMap;
    }

    /**
     * Starts a thread and returns at once, so the row may still exist when the caller moves on;
     * returning this allows chaining.
     */
    public FileDownloads delete(Context context) {
        new Thread(new Runnable() {
            public void run() {
                AppDatabase.getAppDatabase(context).getFileDAO().deleteFileDownload(resource);
            }
        }).start();
        return this;
    }

    /**
     * Writes on the calling thread. Any exception from the write is printed and swallowed, so the
     * caller cannot tell whether the row changed.
     */
    public synchronized FileDownloads update(Context context) {
        try {
            updateMetadataFromFileDownload(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Runs the write on a new thread and calls onTaskComplete after it, even when the write threw.
     * The method returns before the write happens, and the lock covers only starting the thread.
     */
    public synchronized FileDownloads update(Context context, OnAsyncTaskComplete onAsyncTaskComplete) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    updateMetadataFromFileDownload(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onAsyncTaskComplete.onTaskComplete();
            }
        }).start();
        return this;
    }

    /**
     * The bound values must follow the placeholders: the seven SET values in column order, then
     * resource for the WHERE, eight in all. Example: status 'paused' and jobId 42 on resource
     * 'abc' bind as status='paused', downloadJobId=42 ... WHERE _id='abc' AND
     * actionType='download'. Columns outside these seven keep their stored values.
     */
    public void updateMetadataFromFileDownload(Context context) {
        List<Object> fieldsToUpdate = new ArrayList<>();
        fieldsToUpdate.add(uri);
        fieldsToUpdate.add(status);
        fieldsToUpdate.add(pauseReason);
        fieldsToUpdate.add(stopDownload);
        fieldsToUpdate.add(jobId);
        fieldsToUpdate.add(skipNetworkCheck);
        fieldsToUpdate.add(onlyOnWifi);
        // Added last because it binds the _id placeholder in the WHERE clause.
        fieldsToUpdate.add(resource);

        String rawQuery = "UPDATE Metadata " +
                "SET localUri=?, status=?, pauseReason=?, stopDownload=?, downloadJobId=?, skipNetworkCheck=?, onlyOnWifi=? " +
                "WHERE _id=? AND actionType='download'";

        AppDatabase.getAppDatabase(context).getMetadataDAO().execMetadataRawQuery(new SimpleSQLiteQuery(rawQuery, fieldsToUpdate.toArray()));
    }

    @Override
    public String toString() {
        return "FileDownloads{" +
                "resource='" + resource + '\'' +
                ", uri='" + uri + '\'' +
                ", fileName='" + fileName + '\'' +
                ", status='" + status + '\'' +
                ", downloadQueuedOn='" + downloadQueuedOn + '\'' +
                ", downloadStartedOn='" + downloadStartedOn + '\'' +
                ", downloadedOn='" + downloadedOn + '\'' +
                ", authToken='" + authToken + '\'' +
                ", path='" + path + '\'' +
                ", failReason='" + failReason + '\'' +
                ", pauseReason='" + pauseReason + '\'' +
                ", thumbnail_url='" + thumbnail_url + '\'' +
                ", stopDownload=" + stopDownload +
                ", metadata='" + metadata + '\'' +
                ", jobId=" + jobId +
                ", fileType='" + fileType + '\'' +
                '}';
    }

    public int getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(int encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted() {
        return encrypted == 1;
    }

    public String getCollection___id() {
        return collection___id;
    }

    public void setCollection___id(String collection___id) {
        this.collection___id = collection___id;
    }

    public String get_createdBy_firebaseUid() {
        return _createdBy_firebaseUid;
    }

    public void set_createdBy_firebaseUid(String _createdBy_firebaseUid) {
        this._createdBy_firebaseUid = _createdBy_firebaseUid;
    }

    public double getResource_lastModified() {
        return resource_lastModified;
    }

    public void setResource_lastModified(double resource_lastModified) {
        this.resource_lastModified = resource_lastModified;
    }

    public String getThumbnail_name() {
        return thumbnail_name;
    }

    public void setThumbnail_name(String thumbnail_name) {
        this.thumbnail_name = thumbnail_name;
    }
}
