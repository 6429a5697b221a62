package com.ralvetix.database;

import android.content.Context;
import android.net.Uri;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.StorageMetadata;
import com.ralvetix.Helpers.OnAsyncTaskComplete;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory view of one upload, in the manner of FileDownloads. The row lives in Metadata with
 * actionType 'upload' (see getMetadataInstance and Metadata.getFileUploadsInstance); the fields
 * that updateMetadataFromFileUpload lists are the ones written back. authToken, bucketId,
 * dateAdded and the by-exception flag are not stored.
 */
public class FileUploads {
    private String resource;
    private String uri;
    private String fileName;
    private String status;
    private double lastModified;
    private float height;
    private float width;
    private float orientedHeight;
    private float orientedWidth;
    private String fileType;// MIME type such as image/jpeg, or a docType such as image
    private double size;
    private double duration;
    private String album;
    private String artist;
    private String genre;
    private String title;
    private String pauseReason;
    private int onlyOnWifi;
    private int skipNetworkCheck;
    private int spaceReserved;
    private long spaceReservedOn;
    private String MD5;
    private String path;// Firebase Storage path given by the backend
    private String metadata;// JSON Object stored as a string, the file's custom storage metadata
    private int encrypted;
    private String uploadSource;
    private String deviceFolder;
    private String bucketId;
    private long dateAdded;
    /**
     * Set when the last failure came from a lost connection, so the uploader keeps a pause that
     * was asked for while the network was down.
     */
    private boolean byException = false;

    public FileUploads() {
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * uri must be set before this is called.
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

    public double getLastModified() {
        return lastModified;
    }

    public void setLastModified(double lastModified) {
        this.lastModified = lastModified;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getOrientedHeight() {
        return orientedHeight;
    }

    public void setOrientedHeight(float orientedHeight) {
        this.orientedHeight = orientedHeight;
    }

    public float getOrientedWidth() {
        return orientedWidth;
    }

    public void setOrientedWidth(float orientedWidth) {
        this.orientedWidth = orientedWidth;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * The public folder kind of the file: image, video or audio from the MIME type's first part,
     * document for any other MIME type, and fileType itself when it holds no '/'.
     */
    public String getDocType() {
        if (fileType == null) {
            return null;
        }
        int slash = fileType.indexOf('/');
        if (slash < 0) {
            return fileType;
        }
        String kind = fileType.substring(0, slash).toLowerCase(Locale.ROOT);
        if (kind.equals("image") || kind.equals("video") || kind.equals("audio")) {
            return kind;
        }
        return "document";
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason;
    }

    public int getOnlyOnWifi() {
        return onlyOnWifi;
    }

    public void setOnlyOnWifi(int onlyOnWifi) {
        this.onlyOnWifi = onlyOnWifi;
    }

    public int getSkipNetworkCheck() {
        return skipNetworkCheck;
    }

    public void setSkipNetworkCheck(int skipNetworkCheck) {
        this.skipNetworkCheck = skipNetworkCheck;
    }

    public int getSpaceReserved() {
        return spaceReserved;
    }

    /**
     * The backend has reserved room for the file, so path and metadata are final and the file
     * goes straight to storage.
     */
    public boolean isSpaceReserved() {
        return spaceReserved == 1;
    }

    public void setSpaceReserved(int spaceReserved) {
        this.spaceReserved = spaceReserved;
    }

    /**
     * Milliseconds since the epoch at which the backend reserved the space.
     */
    public void setSpaceReservedOn(long spaceReservedOn) {
        this.spaceReservedOn = spaceReservedOn;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setMetadataAsString(String metadata) {
        this.metadata = metadata;
    }

    /**
     * Returns null when there is no metadata or it is not valid JSON. The error is only printed.
     */
    public JSONObject getMetadataAsJSONObject() {
        if (metadata == null || metadata.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The metadata JSON as the storage object's custom metadata, every value as its string form
     * (a JSON null stays null). A MIME fileType becomes the content type. Null when there is no
     * usable metadata.
     */
    public StorageMetadata getMetadataAsStorageMetadata() {
        JSONObject json = getMetadataAsJSONObject();
        if (json == null) {
            return null;
        }
        StorageMetadata.Builder builder = new StorageMetadata.Builder();
        if (fileType != null && fileType.contains("/")) {
            builder.setContentType(fileType);
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            builder.setCustomMetadata(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
        }
        return builder.build();
    }

    public int getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(int encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * Only 1 counts as encrypted: the file is then encrypted on the way to storage.
     */
    public boolean isEncrypted() {
        return encrypted == 1;
    }

    /**
     * The token is not kept: nothing reads it.
     */
    public void setAuthToken(String authToken) {
    }

    public void setUploadSource(String uploadSource) {
        this.uploadSource = uploadSource;
    }

    public void setDeviceFolder(String deviceFolder) {
        this.deviceFolder = deviceFolder;
    }

    /**
     * MediaStore bucket (folder) the file was found in by the backup scan.
     */
    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * MediaStore DATE_ADDED of the file, in seconds.
     */
    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public boolean isByException() {
        return byException;
    }

    public void setByException(boolean byException) {
        this.byException = byException;
    }

    /**
     * Path and metadata come from the backend; without them the upload asks the upload-request
     * endpoint first.
     */
    public boolean isReadyToUpload() {
        return path != null && !path.isEmpty() && metadata != null && !metadata.isEmpty();
    }

    /**
     * The file's data as the backend's API url receives it: keys _id and resource (the same id),
     * name, size, type (MIME or fileType), docType, ext, lastModified, width, height, duration,
     * album, artist, genre, title, md5 (only when known), encrypted and uploadSource.
     */
    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("_id", resource);
            json.put("resource", resource);
            json.put("name", fileName);
            json.put("size", size);
            json.put("type", fileType);
            json.put("docType", getDocType());
            json.put("ext", getExtension());
            json.put("lastModified", lastModified);
            json.put("width", getStoredWidth());
            json.put("height", getStoredHeight());
            json.put("duration", duration);
            json.put("album", album);
            json.put("artist", artist);
            json.put("genre", genre);
            json.put("title", title);
            if (MD5 != null && !MD5.isEmpty()) {
                json.put("md5", MD5);
            }
            json.put("encrypted", isEncrypted());
            json.put("uploadSource", uploadSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The entry sent to the upload-request endpoint (space reservation): getJSON plus bucket
     * (bucketId), dateAdded, deviceFolder and deviceId.
     */
    public JSONObject getUploadRequestJSON(Context context) {
        JSONObject json = getJSON();
        try {
            json.put("bucket", bucketId);
            json.put("dateAdded", dateAdded);
            json.put("deviceFolder", deviceFolder != null ? deviceFolder : getFolderName());
            json.put("deviceId", getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A new Metadata row for this upload: actionType 'upload', status 'queued' unless one is set,
     * the file in both localUri and fileUri. A missing resource gets a new random id, kept here
     * too. Photos and videos are marked as gallery items.
     */
    public Metadata getMetadataInstance(Context context) {
        if (resource == null || resource.isEmpty()) {
            resource = UUID.randomUUID().toString().replace("-", "");
        }
        Metadata row = new Metadata();
        row.set_id(resource);
        row.setActionType("upload");
        row.setStatus(status != null && !status.isEmpty() ? status : "queued");
        row.setPauseReason(pauseReason);
        row.setLocalUri(uri);
        row.setFileUri(uri);
        row.setName(fileName);
        row.setResource_name(fileName);
        row.setLower_name(fileName != null ? fileName.toLowerCase(Locale.ROOT) : null);
        row.setExt(getExtension());
        row.setType(fileType);
        String docType = getDocType();
        row.setDocType(docType);
        row.setGallery("image".equals(docType) || "video".equals(docType) ? 1 : 0);
        row.setResource_size((long) size);
        row.setResource_duration(duration);
        row.setResource_lastModified(lastModified);
        row.setResource_width(getStoredWidth());
        row.setResource_height(getStoredHeight());
        row.setResource_album(album);
        row.setResource_artist(artist);
        row.setResource_genre(genre);
        row.setResource_title(title);
        row.setResource_md5Hash(MD5);
        row.setResource_path(path);
        row.setMetadata(metadata);
        row.setSpaceReserved(spaceReserved);
        row.setSpaceReservedOn(spaceReservedOn);
        row.setEncrypted(encrypted);
        row.setOnlyOnWifi(onlyOnWifi);
        row.setSkipNetworkCheck(skipNetworkCheck);
        row.setUploadSource(uploadSource);
        row.setDeviceFolder(deviceFolder != null ? deviceFolder : getFolderName());
        row.setDeviceId(getDeviceId(context));
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            row.set_createdBy__firebaseUid(user.getUid());
        }
        return row;
    }

    /**
     * Runs the write on the caller's thread. Any exception is printed and swallowed, so a failed
     * update still returns this.
     */
    public synchronized FileUploads update(Context context) {
        try {
            updateMetadataFromFileUpload(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The write runs on a new thread; the callback runs there afterwards, even when the update
     * failed, so it must be non-null.
     */
    public synchronized FileUploads update(Context context, OnAsyncTaskComplete onAsyncTaskComplete) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    updateMetadataFromFileUpload(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onAsyncTaskComplete.onTaskComplete();
            }
        }).start();
        return this;
    }

    /**
     * List order must match the placeholders, resource last for the WHERE _id. With no matching
     * 'upload' row nothing changes.
     */
    public void updateMetadataFromFileUpload(Context context) {
        List<Object> fieldsToUpdate = new ArrayList<>();
        fieldsToUpdate.add(uri);
        fieldsToUpdate.add(status);
        fieldsToUpdate.add(pauseReason);
        fieldsToUpdate.add(skipNetworkCheck);
        fieldsToUpdate.add(onlyOnWifi);
        fieldsToUpdate.add(spaceReserved);
        fieldsToUpdate.add(spaceReservedOn);
        fieldsToUpdate.add(metadata);
        fieldsToUpdate.add(path);
        fieldsToUpdate.add(encrypted);
        fieldsToUpdate.add(MD5);
        fieldsToUpdate.add(resource);

        String rawQuery = "UPDATE Metadata " +
                "SET localUri=?, status=?, pauseReason=?, skipNetworkCheck=?, onlyOnWifi=?, spaceReserved=?, spaceReservedOn=?, metadata=?, resource_path=?, encrypted=?, resource_md5Hash=? " +
                "WHERE _id=? AND actionType='upload'";

        AppDatabase.getAppDatabase(context).getMetadataDAO().execMetadataRawQuery(new SimpleSQLiteQuery(rawQuery, fieldsToUpdate.toArray()));
    }

    /**
     * A null input yields an empty map. The metadata string and authToken are not exported.
     */
    public static WritableMap convertToMap(FileUploads input) {
        WritableMap writableMap = Arguments.createMap();
        if (input != null) {
            writableMap.putString("resource", input.getResource());
            writableMap.putString("uri", input.getUri());
            writableMap.putString("fileName", input.getFileName());
            writableMap.putString("fileType", input.getFileType());
            writableMap.putString("status", input.getStatus());
            writableMap.putString("pauseReason", input.getPauseReason());
            writableMap.putString("path", input.getPath());
            writableMap.putDouble("size", input.getSize());
            writableMap.putDouble("lastModified", input.getLastModified());
            writableMap.putDouble("width", input.getWidth());
            writableMap.putDouble("height", input.getHeight());
            writableMap.putDouble("orientedWidth", input.getOrientedWidth());
            writableMap.putDouble("orientedHeight", input.getOrientedHeight());
            writableMap.putDouble("duration", input.getDuration());
            writableMap.putString("album", input.getAlbum());
            writableMap.putString("artist", input.getArtist());
            writableMap.putString("genre", input.getGenre());
            writableMap.putString("title", input.getTitle());
            writableMap.putString("MD5", input.getMD5());
            writableMap.putInt("onlyOnWifi", input.getOnlyOnWifi());
            writableMap.putInt("skipNetworkCheck", input.getSkipNetworkCheck());
            writableMap.putInt("spaceReserved", input.getSpaceReserved());
            writableMap.putInt("encrypted", input.getEncrypted());
            writableMap.putString("bucketId", input.getBucketId());
            writableMap.putDouble("dateAdded", input.getDateAdded());
        }
        return writableMap;
    }

    /**
     * The oriented size when known (a quarter-turned video shows height as width), else the raw
     * one.
     */
    private double getStoredWidth() {
        return orientedWidth > 0 ? orientedWidth : width;
    }

    private double getStoredHeight() {
        return orientedHeight > 0 ? orientedHeight : height;
    }

    /**
     * Lower-case extension of fileName without the dot, or null when it has none.
     */
    private String getExtension() {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Name of the folder that holds the file, or null when uri has no parent folder.
     */
    private String getFolderName() {
        if (uri == null) {
            return null;
        }
        File parent = new File(uri.replace("file://", "")).getParentFile();
        return parent != null && !parent.getName().isEmpty() ? parent.getName() : null;
    }

    private static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
}
