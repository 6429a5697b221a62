/*
 * Holds one row of the gallerymetadata Room table as a plain mutable bean with no logic of its
 * own. Room reads and writes each private field through its matching get/set pair, and with no
 * column renames each column takes its field's name. Flags and counters are kept as ints, and
 * timestamps as separate seconds and nanoseconds longs with no combined value. Until a setter or
 * Room fills them, fields hold Java defaults: null for strings and zero for numbers. toString
 * dumps the whole row as one line for logging.
 */
package com.ralvetix.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "gallerymetadata")
public class GalleryMetadata {
    @PrimaryKey
    @NonNull
    private String _id;
    /**
     * Text columns; anything never set stays null and is stored as SQL NULL. name and lower_name
     * are independent fields, and nothing in this class derives one from the other, so writers
     * must keep them consistent themselves.
     */
    private String aggregateId,ext,deviceId,fileUri,name,lower_name,type,collections;
    /**
     * Resource details are kept apart from the thumbnail and converted groups, each of which has
     * its own url, dimensions and upload fields, so changing one group leaves the others as they
     * were.
     */
    private String resource_url,resource_name,resource_md5Hash;
    /**
     * Primitive int columns, so Room declares them NOT NULL and an unset value is stored as 0.
     * This class offers no boolean helpers for them, so callers compare the numbers directly.
     */
    private int resource_width,resource_height,resource_duration,resource_rotation,thumbnail_uploaded,thumbnail_width,thumbnail_height,converted_width,converted_height,converted_jpeg_uploaded,converted_mp4_uploaded,thumbnailRequired,uploaded, accepted, _private,empty,exported;
    /**
     * Reference strings for the group, the poster and the creator; the postedBy set and the
     * _createdBy set are separate fields, so writing one set does not fill or change the other.
     */
    private String thumbnail_url,group___id,postedBy__name,postedBy__firebaseUid,_createdBy___id,_createdBy__name,_createdBy__firebaseUid,postedBy___id,converted_jpeg_url,converted_mp4_url;
    /**
     * More int columns with the same rule: they are never null and default to 0 when a setter is
     * not called.
     */
    private int  pictureOfDay, spaceReserved, gallery, deleted, favourite;
    /**
     * Long columns for sizes and moments. Each moment is split into a seconds field and a
     * nanoseconds field, and no method here combines or normalises them, so any ordering or
     * conversion is done by the caller.
     */
    private long resource_size,resource_lastModified,_updatedOn___seconds,_updatedOn___nanoseconds,uploadedOn___seconds,uploadedOn___nanoseconds,acceptedOn___seconds;
    /**
     * converted_mp4_size and converted_jpeg_size are stored separately from resource_size, so a
     * converted copy's size never overwrites the size recorded for the resource.
     */
    private long acceptedOn___nanoseconds,postedOn___seconds,postedOn___nanoseconds,_createdOn___seconds,_createdOn___nanoseconds,converted_mp4_size,converted_jpeg_size;
    /**
     * initialSize is separate from resource_size, and nothing here keeps the two in step.
     */
    private long initialSize;
    /**
     * Day, month and year are three plain ints. They are not derived from any timestamp field, so
     * setting one never updates the others or any seconds value.
     */
    private int day, month, year;

    /**
     * Room calls this accessor when it writes the primary key column, so it must keep returning
     * the stored field unchanged.
     */
    public String get_id() {
        return _id;
    }

    /**
     * Assigns the key as given, with no null check at this point; a null only fails later, when
     * Room writes the NOT NULL key column.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAggregateId() {
        return aggregateId;
    }

    public void setAggregateId(String aggregateId) {
        this.aggregateId = aggregateId;
    }

    /**
     * The day value is returned exactly as stored; no range is enforced on read or write.
     */
    public int getDay() {
        return day;
    }

    /**
     * Values such as 0 or 32 are stored as given, because no calendar check is made.
     */
    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    /**
     * The month is stored unchanged, so whether months run 0 to 11 or 1 to 12 is fixed only by the
     * code that writes them.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    /**
     * The year is stored as given; a two-digit value like 24 stays 24.
     */
    public void setYear(int year) {
        this.year = year;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getInitialSize() {
        return initialSize;
    }

    /**
     * Stored as given; this is independent of setResource_size and of both converted sizes.
     */
    public void setInitialSize(long initialSize) {
        this.initialSize = initialSize;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLower_name() {
        return lower_name;
    }

    /**
     * This does not lower-case anything itself: setting name to "Beach" leaves lower_name
     * unchanged until this setter is called with "beach".
     */
    public void setLower_name(String lower_name) {
        this.lower_name = lower_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCollections() {
        return collections;
    }

    public void setCollections(String collections) {
        this.collections = collections;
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

    public int getResource_width() {
        return resource_width;
    }

    /**
     * Width and height are not validated, so zero or negative values pass through to the column.
     */
    public void setResource_width(int resource_width) {
        this.resource_width = resource_width;
    }

    public int getResource_height() {
        return resource_height;
    }

    public void setResource_height(int resource_height) {
        this.resource_height = resource_height;
    }

    public String getResource_md5Hash() {
        return resource_md5Hash;
    }

    /**
     * Stores the text as given; this class performs no hashing and no format check.
     */
    public void setResource_md5Hash(String resource_md5Hash) {
        this.resource_md5Hash = resource_md5Hash;
    }

    public int getResource_duration() {
        return resource_duration;
    }

    public void setResource_duration(int resource_duration) {
        this.resource_duration = resource_duration;
    }

    public long getResource_size() {
        return resource_size;
    }

    /**
     * Long rather than int, so sizes above 2,147,483,647 bytes fit without overflow.
     */
    public void setResource_size(long resource_size) {
        this.resource_size = resource_size;
    }

    public int getResource_rotation() {
        return resource_rotation;
    }

    /**
     * No normalisation is done, so 450 stays 450 rather than becoming 90, and -90 stays negative.
     */
    public void setResource_rotation(int resource_rotation) {
        this.resource_rotation = resource_rotation;
    }

    public long getResource_lastModified() {
        return resource_lastModified;
    }

    /**
     * The long is stored as given; this class never reads the file system to fill it.
     */
    public void setResource_lastModified(long resource_lastModified) {
        this.resource_lastModified = resource_lastModified;
    }

    public int getThumbnail_uploaded() {
        return thumbnail_uploaded;
    }

    /**
     * An int column that defaults to 0; only the code that writes it decides which numbers mean
     * what.
     */
    public void setThumbnail_uploaded(int thumbnail_uploaded) {
        this.thumbnail_uploaded = thumbnail_uploaded;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public int getThumbnail_width() {
        return thumbnail_width;
    }

    public void setThumbnail_width(int thumbnail_width) {
        this.thumbnail_width = thumbnail_width;
    }

    public int getThumbnail_height() {
        return thumbnail_height;
    }

    public void setThumbnail_height(int thumbnail_height) {
        this.thumbnail_height = thumbnail_height;
    }

    public int getThumbnailRequired() {
        return thumbnailRequired;
    }

    /**
     * Stored as given, separately from thumbnail_uploaded, so the two values can disagree.
     */
    public void setThumbnailRequired(int thumbnailRequired) {
        this.thumbnailRequired = thumbnailRequired;
    }

    public String getConverted_jpeg_url() {
        return converted_jpeg_url;
    }

    public void setConverted_jpeg_url(String converted_jpeg_url) {
        this.converted_jpeg_url = converted_jpeg_url;
    }

    public int getConverted_width() {
        return converted_width;
    }

    public void setConverted_width(int converted_width) {
        this.converted_width = converted_width;
    }

    public int getConverted_height() {
        return converted_height;
    }

    public void setConverted_height(int converted_height) {
        this.converted_height = converted_height;
    }

    public int getConverted_jpeg_uploaded() {
        return converted_jpeg_uploaded;
    }

    /**
     * The jpeg and mp4 upload values are separate ints, and setting one leaves the other at its
     * previous value or at 0.
     */
    public void setConverted_jpeg_uploaded(int converted_jpeg_uploaded) {
        this.converted_jpeg_uploaded = converted_jpeg_uploaded;
    }

    public int getConverted_mp4_uploaded() {
        return converted_mp4_uploaded;
    }

    public void setConverted_mp4_uploaded(int converted_mp4_uploaded) {
        this.converted_mp4_uploaded = converted_mp4_uploaded;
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

    public long getConverted_jpeg_size() {
        return converted_jpeg_size;
    }

    public void setConverted_jpeg_size(long converted_jpeg_size) {
        this.converted_jpeg_size = converted_jpeg_size;
    }

    /**
     * The seconds and nanoseconds halves have separate setters; updating only one half leaves the
     * other at its old value, so writers set both together.
     */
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

    public long getAcceptedOn___seconds() {
        return acceptedOn___seconds;
    }

    public void setAcceptedOn___seconds(long acceptedOn___seconds) {
        this.acceptedOn___seconds = acceptedOn___seconds;
    }

    public long getAcceptedOn___nanoseconds() {
        return acceptedOn___nanoseconds;
    }

    public void setAcceptedOn___nanoseconds(long acceptedOn___nanoseconds) {
        this.acceptedOn___nanoseconds = acceptedOn___nanoseconds;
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

    /**
     * The _createdBy getters and setters are independent of the postedBy ones further down.
     */
    public String get_createdBy___id() {
        return _createdBy___id;
    }

    public void set_createdBy___id(String _createdBy___id) {
        this._createdBy___id = _createdBy___id;
    }

    public String get_createdBy__name() {
        return _createdBy__name;
    }

    public void set_createdBy__name(String _createdBy__name) {
        this._createdBy__name = _createdBy__name;
    }

    public String get_createdBy__firebaseUid() {
        return _createdBy__firebaseUid;
    }

    public void set_createdBy__firebaseUid(String _createdBy__firebaseUid) {
        this._createdBy__firebaseUid = _createdBy__firebaseUid;
    }

    public String getPostedBy___id() {
        return postedBy___id;
    }

    public void setPostedBy___id(String postedBy___id) {
        this.postedBy___id = postedBy___id;
    }

    public String getPostedBy__name() {
        return postedBy__name;
    }

    public void setPostedBy__name(String postedBy__name) {
        this.postedBy__name = postedBy__name;
    }

    public String getPostedBy__firebaseUid() {
        return postedBy__firebaseUid;
    }

    public void setPostedBy__firebaseUid(String postedBy__firebaseUid) {
        this.postedBy__firebaseUid = postedBy__firebaseUid;
    }

    public String getGroup___id() {
        return group___id;
    }

    public void setGroup___id(String group___id) {
        this.group___id = group___id;
    }

    public int getPictureOfDay() {
        return pictureOfDay;
    }

    public void setPictureOfDay(int pictureOfDay) {
        this.pictureOfDay = pictureOfDay;
    }

    public int getSpaceReserved() {
        return spaceReserved;
    }

    public void setSpaceReserved(int spaceReserved) {
        this.spaceReserved = spaceReserved;
    }

    public int getGallery() {
        return gallery;
    }

    public void setGallery(int gallery) {
        this.gallery = gallery;
    }

    /**
     * Deletion is an ordinary int column: setting it does not remove the row, so queries must
     * filter on it themselves.
     */
    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public int getAccepted() {
        return accepted;
    }

    public void setAccepted(int accepted) {
        this.accepted = accepted;
    }

    /**
     * The field and its column are named _private, because private is a Java keyword and cannot be
     * used as a field name.
     */
    public int get_private() {
        return _private;
    }

    public void set_private(int _private) {
        this._private = _private;
    }

    public int getEmpty() {
        return empty;
    }

    /**
     * Like the other int columns, this is stored as given and defaults to 0.
     */
    public void setEmpty(int empty) {
        this.empty = empty;
    }

    public int getExported() {
        return exported;
    }

    /**
     * The last accessor pair; the fields above all follow the same pattern of direct assignment
     * with no side effects.
     */
    public void setExported(int exported) {
        this.exported = exported;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation. String fields appear in single quotes and
        // numbers appear bare; a null string prints as 'null', so name='null' looks the same as a
        // name that is literally the text null.
        return "GalleryMetadata{" +
                "_id='" + _id + '\'' +
                ", aggregateId='" + aggregateId + '\'' +
                ", day=" + day +
                ", month=" + month +
                ", year=" + year +
                ", ext='" + ext + '\'' +
                ", initialSize=" + initialSize +
                ", deviceId='" + deviceId + '\'' +
                ", fileUri='" + fileUri + '\'' +
                ", name='" + name + '\'' +
                ", lower_name='" + lower_name + '\'' +
                ", type='" + type + '\'' +
                ", collections='" + collections + '\'' +
                ", resource_url='" + resource_url + '\'' +
                ", resource_name='" + resource_name + '\'' +
                ", resource_width=" + resource_width +
                ", resource_height=" + resource_height +
                ", resource_md5Hash='" + resource_md5Hash + '\'' +
                ", resource_duration=" + resource_duration +
                ", resource_size=" + resource_size +
                ", resource_rotation=" + resource_rotation +
                ", resource_lastModified=" + resource_lastModified +
                ", thumbnail_uploaded=" + thumbnail_uploaded +
                ", thumbnail_url='" + thumbnail_url + '\'' +
                ", thumbnail_width=" + thumbnail_width +
                ", thumbnail_height=" + thumbnail_height +
                ", thumbnailRequired=" + thumbnailRequired +
                ", converted_jpeg_url='" + converted_jpeg_url + '\'' +
                ", converted_width=" + converted_width +
                ", converted_height=" + converted_height +
                ", converted_jpeg_uploaded=" + converted_jpeg_uploaded +
                ", converted_mp4_uploaded=" + converted_mp4_uploaded +
                ", converted_mp4_url='" + converted_mp4_url + '\'' +
                ", converted_mp4_size=" + converted_mp4_size +
                ", converted_jpeg_size=" + converted_jpeg_size +
                ", _updatedOn___seconds=" + _updatedOn___seconds +
                ", _updatedOn___nanoseconds=" + _updatedOn___nanoseconds +
                ", uploadedOn___seconds=" + uploadedOn___seconds +
                ", uploadedOn___nanoseconds=" + uploadedOn___nanoseconds +
                ", acceptedOn___seconds=" + acceptedOn___seconds +
                ", acceptedOn___nanoseconds=" + acceptedOn___nanoseconds +
                ", postedOn___seconds=" + postedOn___seconds +
                ", postedOn___nanoseconds=" + postedOn___nanoseconds +
                ", _createdOn___seconds=" + _createdOn___seconds +
                ", _createdOn___nanoseconds=" + _createdOn___nanoseconds +
                ", _createdBy___id='" + _createdBy___id + '\'' +
                ", _createdBy__name='" + _createdBy__name + '\'' +
                ", _createdBy__firebaseUid='" + _createdBy__firebaseUid + '\'' +
                ", postedBy___id='" + postedBy___id + '\'' +
                ", postedBy__name='" + postedBy__name + '\'' +
                ", postedBy__firebaseUid='" + postedBy__firebaseUid + '\'' +
                ", group___id='" + group___id + '\'' +
                ", pictureOfDay=" + pictureOfDay +
                ", spaceReserved=" + spaceReserved +
                ", gallery=" + gallery +
                ", deleted=" + deleted +
                ", favourite=" + favourite +
                ", uploaded=" + uploaded +
                ", accepted=" + accepted +
                ", _private=" + _private +
                ", empty=" + empty +
                ", exported=" + exported +
                '}';
    }
}
