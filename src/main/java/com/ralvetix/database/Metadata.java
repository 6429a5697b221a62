/*
 * Maps one Room row of the Metadata table and turns it into the two working views the transfer
 * code uses. getFileDownloadsInstance and getFileUploadsInstance copy selected columns into a
 * FileDownloads or FileUploads, and the choice between them follows the row's actionType. Changes
 * made on a view come back through that view's own UPDATE rather than through this entity, so
 * columns that view does not write back stay as they were. Upload rows are first built by
 * FileUploads.getMetadataInstance. convertToMap hands every column to React Native unchanged.
 */
package com.ralvetix.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * One row of the Metadata table: a file of the user's library, and the queue entry of its download
 * (actionType 'download') or upload (actionType 'upload'). Field names are the column names, so
 * the nested values of the backend's documents keep their "___" separators (for example
 * _updatedOn___seconds). The indexes are the ones MigrationThreeToFour and MigrationSevenToEight
 * create, so a new database and a migrated one end up alike.
 */
@Entity(tableName = "Metadata",
        indices = {
                @Index(name = "Metadata_gallery_deleted_resource_lastModified__id", value = {"gallery", "deleted", "resource_lastModified", "_id"}),
                @Index(name = "Metadata_type_deleted_resource_lastModified__id", value = {"type", "deleted", "resource_lastModified", "_id"}),
                @Index(name = "Metadata_type_deleted_lower_name__id", value = {"type", "deleted", "lower_name", "_id"}),
                @Index(name = "Metadata_status_actionType", value = {"status", "actionType"}),
                @Index(name = "Metadata_gallery_deleted_resource_size__id", value = {"gallery", "deleted", "resource_size", "_id"})
        })
public class Metadata {
    // Row key. For upload rows it is the FileUploads resource id; getMetadataInstance makes a
    // 32-character one (a random UUID's 36 characters minus its 4 dashes) when none is set. Both
    // views and FileUploads.updateMetadataFromFileUpload find the row by it.
    @PrimaryKey
    @NonNull
    private String _id;
    private String dateStr;
    // For upload rows, the device's ANDROID_ID at the time getMetadataInstance ran, or null when
    // that call had no Context.
    private String deviceId;
    // A MIME type such as image/jpeg, or a bare kind. getFileUploadsInstance falls back to docType
    // when this is null or empty.
    private String type;
    // getMetadataInstance writes the same uri here and into localUri. The upload view reads this
    // one only when localUri is null or empty.
    private String fileUri;
    private double resource_duration;
    // Third column of the two indexes that start with gallery or type and then deleted, so rows
    // matching those two columns can be read in lastModified order, with _id as the tiebreaker.
    private double resource_lastModified;
    private String thumbnail_url;
    private String thumbnail_name;
    private double thumbnail_size;
    private double thumbnail_width;
    private double thumbnail_height;
    private int uploaded;
    // "private" is a Java keyword, so the field is named _private and the column gets the keyword
    // through @ColumnInfo. convertToMap also exports it under "private".
    @ColumnInfo(name = "private")
    private int _private;
    private int completed;
    private String ext;
    private String name;
    private String resource_url;
    private String resource_name;
    private double resource_width;
    private double resource_height;
    // Whole bytes. getMetadataInstance casts the double size of a FileUploads with (long),
    // dropping any fraction, so 1234.9 is stored as 1234.
    private long resource_size;
    // A timestamp split into two long columns, seconds and nanoseconds, like the other ___seconds
    // and ___nanoseconds pairs below.
    private long _updatedOn___seconds;
    private long _updatedOn___nanoseconds;
    private int favourite;
    private String converted_jpeg_url;
    private double converted_width;
    private double converted_height;
    private String converted_mp4_url;
    private long converted_mp4_size;
    private String converted_mp3_url;
    private long converted_mp3_size;
    private long converted_jpeg_size;
    // Filled by getMetadataInstance as the name lower-cased with Locale.ROOT, or null when there
    // is no name. It is the third column of the type, deleted, lower_name, _id index, so it must
    // change whenever name does.
    private String lower_name;
    private String collections;
    // Written back by FileUploads.updateMetadataFromFileUpload together with resource_path,
    // metadata and encrypted, so a hash computed during an upload is kept.
    private String resource_md5Hash;
    // Storage path from the backend. FileUploads.isReadyToUpload needs this and metadata to be
    // non-empty before the upload skips the upload-request step.
    private String resource_path;
    private String resource_album;
    private String resource_artist;
    private String resource_genre;
    private String resource_title;
    private long uploadedOn___seconds;
    private long uploadedOn___nanoseconds;
    private long _createdOn___seconds;
    private long _createdOn___nanoseconds;
    private long postedOn___seconds;
    private long postedOn___nanoseconds;
    private String group___id;
    private String collection___id;
    private String deviceFolder;
    private String location__latitude;
    private String location__longitude;
    private String location__city__lower_name;
    // 1 when getMetadataInstance found docType image or video, otherwise 0. It is the leading
    // column of two indexes.
    private int gallery;
    private int deleted;
    private long deletedOn___seconds;
    private long deletedOn___nanoseconds;
    // Uid of the Firebase user signed in when the upload row was built. It stays null when nobody
    // was signed in.
    private String _createdBy__firebaseUid;
    private String docType;
    private String localUri;
    // getMetadataInstance uses 'queued' when the FileUploads status is null or empty. The status,
    // actionType index serves lookups of queue entries by state.
    private String status;
    private int skipNetworkCheck;
    private int onlyOnWifi;
    // 1 means the backend has reserved space (FileUploads.isSpaceReserved tests == 1). Any other
    // value counts as not reserved.
    private int spaceReserved;
    // A JSON object kept as text. FileUploads parses it on demand and returns null when it is not
    // valid JSON.
    private String metadata;
    private String pauseReason;
    // 'download' or 'upload'. The upload write-back matches rows with actionType='upload', so a
    // download row with the same _id is left alone.
    private String actionType;
    // Of the two views, only the download one carries this and stopDownload.
    private int downloadJobId;
    private int stopDownload;
    private String uploadSource;
    // Milliseconds since the epoch, kept as a double while FileUploads holds a long. A double
    // holds every integer up to 2^53 exactly, so millisecond times survive the cast in
    // getFileUploadsInstance.
    private double spaceReservedOn;
    // Neither view reads this; convertToMap is the one place in this class that passes it on.
    private String secureType;
    /**
     * Default 0 as MigrationThreeToFour adds it, so an INSERT that leaves it out stores 0.
     */
    @ColumnInfo(defaultValue = "0")
    private int encrypted;

    // Room builds rows through this empty constructor and then the setters, so every column needs
    // a matching setter.
    public Metadata() {
    }

    /**
     * The download view of this row. Only the columns that FileDownloads.update writes back
     * (localUri, status, pauseReason, stopDownload, downloadJobId, skipNetworkCheck, onlyOnWifi)
     * return to the row; the rest is read-only there.
     */
    public FileDownloads getFileDownloadsInstance() {
        // The third constructor argument is passed as null. The rest of the download's identity is
        // the row key, resource_url, name and docType.
        FileDownloads fileDownloads = new FileDownloads(_id, resource_url, null, name, docType);
        fileDownloads.setUri(localUri);
        fileDownloads.setStatus(status);
        fileDownloads.setPauseReason(pauseReason);
        fileDownloads.setStopDownload(stopDownload);
        fileDownloads.setJobId(downloadJobId);
        fileDownloads.setSkipNetworkCheck(skipNetworkCheck);
        fileDownloads.setOnlyOnWifi(onlyOnWifi);
        fileDownloads.setThumbnail_url(thumbnail_url);
        fileDownloads.setThumbnail_name(thumbnail_name);
        // The JSON text is handed over as stored, without parsing.
        fileDownloads.setMetadataAsString(metadata);
        fileDownloads.setEncrypted(encrypted);
        fileDownloads.setCollection___id(collection___id);
        fileDownloads.set_createdBy_firebaseUid(_createdBy__firebaseUid);
        fileDownloads.setResource_lastModified(resource_lastModified);
        return fileDownloads;
    }

    /**
     * The upload view of this row, the reverse of FileUploads.getMetadataInstance. The file is
     * localUri (fileUri when localUri is empty), the storage path is resource_path and the stored
     * size of the picture is its oriented size.
     */
    public FileUploads getFileUploadsInstance() {
        // bucketId, dateAdded, deviceId and the creator uid are not copied. getMetadataInstance
        // works the last two out again from the Context and the current Firebase user when a new
        // row is made from this view.
        FileUploads fileUploads = new FileUploads();
        fileUploads.setResource(_id);
        fileUploads.setUri(localUri != null && !localUri.isEmpty() ? localUri : fileUri);
        fileUploads.setFileName(name);
        // With type null and docType "image", fileType becomes "image". getDocType returns it
        // unchanged because it has no '/', and getMetadataAsStorageMetadata then sets no content
        // type.
        fileUploads.setFileType(type != null && !type.isEmpty() ? type : docType);
        fileUploads.setStatus(status);
        fileUploads.setPauseReason(pauseReason);
        fileUploads.setLastModified(resource_lastModified);
        // Raw and oriented size both come from the stored oriented size, so getStoredWidth gives
        // back the same number on the next write. A video stored as 1080 by 1920 returns width and
        // orientedWidth 1080, and height and orientedHeight 1920.
        fileUploads.setWidth((float) resource_width);
        fileUploads.setHeight((float) resource_height);
        fileUploads.setOrientedWidth((float) resource_width);
        fileUploads.setOrientedHeight((float) resource_height);
        // Widening long to double is exact for sizes up to 2^53 bytes.
        fileUploads.setSize(resource_size);
        fileUploads.setDuration(resource_duration);
        fileUploads.setAlbum(resource_album);
        fileUploads.setArtist(resource_artist);
        fileUploads.setGenre(resource_genre);
        fileUploads.setTitle(resource_title);
        fileUploads.setMD5(resource_md5Hash);
        fileUploads.setPath(resource_path);
        fileUploads.setMetadata(metadata);
        fileUploads.setOnlyOnWifi(onlyOnWifi);
        fileUploads.setSkipNetworkCheck(skipNetworkCheck);
        fileUploads.setSpaceReserved(spaceReserved);
        // The (long) cast drops any fraction of a millisecond.
        fileUploads.setSpaceReservedOn((long) spaceReservedOn);
        fileUploads.setEncrypted(encrypted);
        fileUploads.setUploadSource(uploadSource);
        // With this set, getUploadRequestJSON and getMetadataInstance use the stored folder
        // instead of taking the parent folder name from the uri.
        fileUploads.setDeviceFolder(deviceFolder);
        return fileUploads;
    }

    /**
     * Every column of the row under its column name ("private" for _private). A null row yields an
     * empty map. long columns go out as doubles, JavaScript's only number type.
     */
    public static WritableMap convertToMap(Metadata metadata) {
        // A fresh map on each call, filled in the same order as the fields.
        WritableMap map = Arguments.createMap();
        if (metadata != null) {
            map.putString("_id", metadata.get_id());
            map.putString("dateStr", metadata.getDateStr());
            map.putString("deviceId", metadata.getDeviceId());
            map.putString("type", metadata.getType());
            map.putString("fileUri", metadata.getFileUri());
            map.putDouble("resource_duration", metadata.getResource_duration());
            map.putDouble("resource_lastModified", metadata.getResource_lastModified());
            map.putString("thumbnail_url", metadata.getThumbnail_url());
            map.putString("thumbnail_name", metadata.getThumbnail_name());
            map.putDouble("thumbnail_size", metadata.getThumbnail_size());
            map.putDouble("thumbnail_width", metadata.getThumbnail_width());
            map.putDouble("thumbnail_height", metadata.getThumbnail_height());
            map.putInt("uploaded", metadata.getUploaded());
            // The column name, not the field name, is the key.
            map.putInt("private", metadata.get_private());
            map.putInt("completed", metadata.getCompleted());
            map.putString("ext", metadata.getExt());
            map.putString("name", metadata.getName());
            map.putString("resource_url", metadata.getResource_url());
            map.putString("resource_name", metadata.getResource_name());
            map.putDouble("resource_width", metadata.getResource_width());
            map.putDouble("resource_height", metadata.getResource_height());
            // A long like 5000000000 goes out as 5.0E9, exact because it is well below 2^53.
            map.putDouble("resource_size", metadata.getResource_size());
            map.putDouble("_updatedOn___seconds", metadata.get_updatedOn___seconds());
            map.putDouble("_updatedOn___nanoseconds", metadata.get_updatedOn___nanoseconds());
            map.putInt("favourite", metadata.getFavourite());
            map.putString("converted_jpeg_url", metadata.getConverted_jpeg_url());
            map.putDouble("converted_width", metadata.getConverted_width());
            map.putDouble("converted_height", metadata.getConverted_height());
            map.putString("converted_mp4_url", metadata.getConverted_mp4_url());
            map.putDouble("converted_mp4_size", metadata.getConverted_mp4_size());
            map.putString("converted_mp3_url", metadata.getConverted_mp3_url());
            map.putDouble("converted_mp3_size", metadata.getConverted_mp3_size());
            map.putDouble("converted_jpeg_size", metadata.getConverted_jpeg_size());
            map.putString("lower_name", metadata.getLower_name());
            map.putString("collections", metadata.getCollections());
            map.putString("resource_md5Hash", metadata.getResource_md5Hash());
            map.putString("resource_path", metadata.getResource_path());
            map.putString("resource_album", metadata.getResource_album());
            map.putString("resource_artist", metadata.getResource_artist());
            map.putString("resource_genre", metadata.getResource_genre());
            map.putString("resource_title", metadata.getResource_title());
            map.putDouble("uploadedOn___seconds", metadata.getUploadedOn___seconds());
            map.putDouble("uploadedOn___nanoseconds", metadata.getUploadedOn___nanoseconds());
            map.putDouble("_createdOn___seconds", metadata.get_createdOn___seconds());
            map.putDouble("_createdOn___nanoseconds", metadata.get_createdOn___nanoseconds());
            map.putDouble("postedOn___seconds", metadata.getPostedOn___seconds());
            map.putDouble("postedOn___nanoseconds", metadata.getPostedOn___nanoseconds());
            map.putString("group___id", metadata.getGroup___id());
            map.putString("collection___id", metadata.getCollection___id());
            map.putString("deviceFolder", metadata.getDeviceFolder());
            map.putString("location__latitude", metadata.getLocation__latitude());
            map.putString("location__longitude", metadata.getLocation__longitude());
            map.putString("location__city__lower_name", metadata.getLocation__city__lower_name());
            map.putInt("gallery", metadata.getGallery());
            map.putInt("deleted", metadata.getDeleted());
            map.putDouble("deletedOn___seconds", metadata.getDeletedOn___seconds());
            map.putDouble("deletedOn___nanoseconds", metadata.getDeletedOn___nanoseconds());
            map.putString("_createdBy__firebaseUid", metadata.get_createdBy__firebaseUid());
            map.putString("docType", metadata.getDocType());
            map.putString("localUri", metadata.getLocalUri());
            map.putString("status", metadata.getStatus());
            map.putInt("skipNetworkCheck", metadata.getSkipNetworkCheck());
            map.putInt("onlyOnWifi", metadata.getOnlyOnWifi());
            map.putInt("spaceReserved", metadata.getSpaceReserved());
            map.putString("metadata", metadata.getMetadata());
            map.putString("pauseReason", metadata.getPauseReason());
            map.putString("actionType", metadata.getActionType());
            map.putInt("downloadJobId", metadata.getDownloadJobId());
            map.putInt("stopDownload", metadata.getStopDownload());
            map.putString("uploadSource", metadata.getUploadSource());
            // Already a double, so it goes out as stored, in milliseconds.
            map.putDouble("spaceReservedOn", metadata.getSpaceReservedOn());
            map.putString("secureType", metadata.getSecureType());
            // Goes out as the raw int, so a reader must apply the same == 1 test that
            // FileUploads.isEncrypted uses.
            map.putInt("encrypted", metadata.getEncrypted());
        }
        // A null row reaches here with an empty map.
        return map;
    }

    @NonNull
    public String get_id() {
        return _id;
    }

    // Room makes the @NonNull primary key column NOT NULL, so a row whose _id was never set fails
    // on insert.
    public void set_id(@NonNull String _id) {
        this._id = _id;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public double getResource_duration() {
        return resource_duration;
    }

    public void setResource_duration(double resource_duration) {
        this.resource_duration = resource_duration;
    }

    public double getResource_lastModified() {
        return resource_lastModified;
    }

    public void setResource_lastModified(double resource_lastModified) {
        this.resource_lastModified = resource_lastModified;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getThumbnail_name() {
        return thumbnail_name;
    }

    public void setThumbnail_name(String thumbnail_name) {
        this.thumbnail_name = thumbnail_name;
    }

    public double getThumbnail_size() {
        return thumbnail_size;
    }

    public void setThumbnail_size(double thumbnail_size) {
        this.thumbnail_size = thumbnail_size;
    }

    public double getThumbnail_width() {
        return thumbnail_width;
    }

    public void setThumbnail_width(double thumbnail_width) {
        this.thumbnail_width = thumbnail_width;
    }

    public double getThumbnail_height() {
        return thumbnail_height;
    }

    public void setThumbnail_height(double thumbnail_height) {
        this.thumbnail_height = thumbnail_height;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public int get_private() {
        return _private;
    }

    public void set_private(int _private) {
        this._private = _private;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getResource_name() {
        return resource_name;
    }

    public void setResource_name(String resource_name) {
        this.resource_name = resource_name;
    }

    public double getResource_width() {
        return resource_width;
    }

    public void setResource_width(double resource_width) {
        this.resource_width = resource_width;
    }

    public double getResource_height() {
        return resource_height;
    }

    public void setResource_height(double resource_height) {
        this.resource_height = resource_height;
    }

    public long getResource_size() {
        return resource_size;
    }

    // The value is stored as given; FileUploads supplies it already truncated to whole bytes.
    public void setResource_size(long resource_size) {
        this.resource_size = resource_size;
    }

    public long get_updatedOn___seconds() {
        return _updatedOn___seconds;
    }

    public void set_updatedOn___seconds(long _updatedOn___seconds) {
        this._updatedOn___seconds = _updatedOn___seconds;
    }

    public long get_updatedOn___nanoseconds() {
        return _updatedOn___nanoseconds;
    }

    public void set_updatedOn___nanoseconds(long _updatedOn___nanoseconds) {
        this._updatedOn___nanoseconds = _updatedOn___nanoseconds;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public String getConverted_jpeg_url() {
        return converted_jpeg_url;
    }

    public void setConverted_jpeg_url(String converted_jpeg_url) {
        this.converted_jpeg_url = converted_jpeg_url;
    }

    public double getConverted_width() {
        return converted_width;
    }

    public void setConverted_width(double converted_width) {
        this.converted_width = converted_width;
    }

    public double getConverted_height() {
        return converted_height;
    }

    public void setConverted_height(double converted_height) {
        this.converted_height = converted_height;
    }

    public String getConverted_mp4_url() {
        return converted_mp4_url;
    }

    public void setConverted_mp4_url(String converted_mp4_url) {
        this.converted_mp4_url = converted_mp4_url;
    }

    public long getConverted_mp4_size() {
        return converted_mp4_size;
    }

    public void setConverted_mp4_size(long converted_mp4_size) {
        this.converted_mp4_size = converted_mp4_size;
    }

    public String getConverted_mp3_url() {
        return converted_mp3_url;
    }

    public void setConverted_mp3_url(String converted_mp3_url) {
        this.converted_mp3_url = converted_mp3_url;
    }

    public long getConverted_mp3_size() {
        return converted_mp3_size;
    }

    public void setConverted_mp3_size(long converted_mp3_size) {
        this.converted_mp3_size = converted_mp3_size;
    }

    public long getConverted_jpeg_size() {
        return converted_jpeg_size;
    }

    public void setConverted_jpeg_size(long converted_jpeg_size) {
        this.converted_jpeg_size = converted_jpeg_size;
    }

    public String getLower_name() {
        return lower_name;
    }

    // The value is stored as given. Any lower-casing must be done by the caller, as
    // getMetadataInstance does with Locale.ROOT.
    public void setLower_name(String lower_name) {
        this.lower_name = lower_name;
    }

    public String getCollections() {
        return collections;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

    public String getResource_md5Hash() {
        return resource_md5Hash;
    }

    public void setResource_md5Hash(String resource_md5Hash) {
        this.resource_md5Hash = resource_md5Hash;
    }

    public String getResource_path() {
        return resource_path;
    }

    public void setResource_path(String resource_path) {
        this.resource_path = resource_path;
    }

    public String getResource_album() {
        return resource_album;
    }

    public void setResource_album(String resource_album) {
        this.resource_album = resource_album;
    }

    public String getResource_artist() {
        return resource_artist;
    }

    public void setResource_artist(String resource_artist) {
        this.resource_artist = resource_artist;
    }

    public String getResource_genre() {
        return resource_genre;
    }

    public void setResource_genre(String resource_genre) {
        this.resource_genre = resource_genre;
    }

    public String getResource_title() {
        return resource_title;
    }

    public void setResource_title(String resource_title) {
        this.resource_title = resource_title;
    }

    public long getUploadedOn___seconds() {
        return uploadedOn___seconds;
    }

    public void setUploadedOn___seconds(long uploadedOn___seconds) {
        this.uploadedOn___seconds = uploadedOn___seconds;
    }

    public long getUploadedOn___nanoseconds() {
        return uploadedOn___nanoseconds;
    }

    public void setUploadedOn___nanoseconds(long uploadedOn___nanoseconds) {
        this.uploadedOn___nanoseconds = uploadedOn___nanoseconds;
    }

    public long get_createdOn___seconds() {
        return _createdOn___seconds;
    }

    public void set_createdOn___seconds(long _createdOn___seconds) {
        this._createdOn___seconds = _createdOn___seconds;
    }

    public long get_createdOn___nanoseconds() {
        return _createdOn___nanoseconds;
    }

    public void set_createdOn___nanoseconds(long _createdOn___nanoseconds) {
        this._createdOn___nanoseconds = _createdOn___nanoseconds;
    }

    public long getPostedOn___seconds() {
        return postedOn___seconds;
    }

    public void setPostedOn___seconds(long postedOn___seconds) {
        this.postedOn___seconds = postedOn___seconds;
    }

    public long getPostedOn___nanoseconds() {
        return postedOn___nanoseconds;
    }

    public void setPostedOn___nanoseconds(long postedOn___nanoseconds) {
        this.postedOn___nanoseconds = postedOn___nanoseconds;
    }

    public String getGroup___id() {
        return group___id;
    }

    public void setGroup___id(String group___id) {
        this.group___id = group___id;
    }

    public String getCollection___id() {
        return collection___id;
    }

    public void setCollection___id(String collection___id) {
        this.collection___id = collection___id;
    }

    public String getDeviceFolder() {
        return deviceFolder;
    }

    public void setDeviceFolder(String deviceFolder) {
        this.deviceFolder = deviceFolder;
    }

    public String getLocation__latitude() {
        return location__latitude;
    }

    public void setLocation__latitude(String location__latitude) {
        this.location__latitude = location__latitude;
    }

    public String getLocation__longitude() {
        return location__longitude;
    }

    public void setLocation__longitude(String location__longitude) {
        this.location__longitude = location__longitude;
    }

    public String getLocation__city__lower_name() {
        return location__city__lower_name;
    }

    public void setLocation__city__lower_name(String location__city__lower_name) {
        this.location__city__lower_name = location__city__lower_name;
    }

    public int getGallery() {
        return gallery;
    }

    // 0 or 1 as written by getMetadataInstance; the gallery indexes compare it by value.
    public void setGallery(int gallery) {
        this.gallery = gallery;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public long getDeletedOn___seconds() {
        return deletedOn___seconds;
    }

    public void setDeletedOn___seconds(long deletedOn___seconds) {
        this.deletedOn___seconds = deletedOn___seconds;
    }

    public long getDeletedOn___nanoseconds() {
        return deletedOn___nanoseconds;
    }

    public void setDeletedOn___nanoseconds(long deletedOn___nanoseconds) {
        this.deletedOn___nanoseconds = deletedOn___nanoseconds;
    }

    public String get_createdBy__firebaseUid() {
        return _createdBy__firebaseUid;
    }

    public void set_createdBy__firebaseUid(String _createdBy__firebaseUid) {
        this._createdBy__firebaseUid = _createdBy__firebaseUid;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getStatus() {
        return status;
    }

    // The upload write-back copies the FileUploads status here on every update, including null.
    public void setStatus(String status) {
        this.status = status;
    }

    public int getSkipNetworkCheck() {
        return skipNetworkCheck;
    }

    public void setSkipNetworkCheck(int skipNetworkCheck) {
        this.skipNetworkCheck = skipNetworkCheck;
    }

    public int getOnlyOnWifi() {
        return onlyOnWifi;
    }

    public void setOnlyOnWifi(int onlyOnWifi) {
        this.onlyOnWifi = onlyOnWifi;
    }

    public int getSpaceReserved() {
        return spaceReserved;
    }

    // The write-back stores the FileUploads int as is, so a value other than 1 reads back as not
    // reserved.
    public void setSpaceReserved(int spaceReserved) {
        this.spaceReserved = spaceReserved;
    }

    public String getMetadata() {
        return metadata;
    }

    // Overwritten by each upload write-back with the FileUploads metadata string, even when that
    // is null.
    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason;
    }

    public String getActionType() {
        return actionType;
    }

    // Must be 'upload' for FileUploads.updateMetadataFromFileUpload to reach the row, since its
    // WHERE clause matches that value.
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public int getDownloadJobId() {
        return downloadJobId;
    }

    public void setDownloadJobId(int downloadJobId) {
        this.downloadJobId = downloadJobId;
    }

    public int getStopDownload() {
        return stopDownload;
    }

    public void setStopDownload(int stopDownload) {
        this.stopDownload = stopDownload;
    }

    public String getUploadSource() {
        return uploadSource;
    }

    public void setUploadSource(String uploadSource) {
        this.uploadSource = uploadSource;
    }

    public double getSpaceReservedOn() {
        return spaceReservedOn;
    }

    // Receives the FileUploads long widened to double; getFileUploadsInstance casts it back.
    public void setSpaceReservedOn(double spaceReservedOn) {
        this.spaceReservedOn = spaceReservedOn;
    }

    public String getSecureType() {
        return secureType;
    }

    public void setSecureType(String secureType) {
        this.secureType = secureType;
    }

    public int getEncrypted() {
        return encrypted;
    }

    // Only 1 counts as encrypted in FileUploads.isEncrypted, so a value such as 2 is uploaded as
    // plain data.
    public void setEncrypted(int encrypted) {
        this.encrypted = encrypted;
    }

}
