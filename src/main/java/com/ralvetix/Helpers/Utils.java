package com.ralvetix.Helpers;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.FileDownloads;
import com.ralvetix.database.FileUploads;
import com.ralvetix.database.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers shared by the module, the services and the workers: service state, backend
 * request data and urls, connectivity, gallery (MediaStore) reads, file checks and the power saver
 * notification.
 */
public class Utils {

    private static final String TAG = "Utils";

    private static final String FILE_SCHEME = "file://";

    private static final String POWER_SAVER_CHANNEL_ID = "power_saver";
    private static final int POWER_SAVER_NOTIFICATION_ID = 7301;

    // MediaStore columns read from the Files table; each exists there on every supported version.
    private static final String COLUMN_BUCKET_ID = MediaStore.Images.ImageColumns.BUCKET_ID;
    private static final String COLUMN_BUCKET_NAME = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
    private static final String COLUMN_MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE;
    private static final String MEDIA_SELECTION = "(" + COLUMN_MEDIA_TYPE + "=? OR " + COLUMN_MEDIA_TYPE + "=?)";

    private Utils() {
    }

    /**
     * Receives the thumbnail of a download, or null when it has none or it can't be loaded.
     */
    public interface OnThumbnailLoaded {
        void onThumbnailLoaded(Bitmap bitmap);
    }

    // ---------------------------------------------------------------- services and files

    /**
     * True when a service of this class is among the running services that ActivityManager
     * reports to this app.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        if (context == null || serviceClass == null) return false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the row's thumbnail_url on a background thread and hands the bitmap, or null, to the
     * callback on the main thread.
     */
    public static void getThumbnailInBackground(Context context, FileDownloads downloads, OnThumbnailLoaded callback) {
        final String thumbnailUrl = downloads == null ? null : downloads.getThumbnail_url();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = loadBitmap(thumbnailUrl);
            if (callback != null) {
                mainHandler.post(() -> callback.onThumbnailLoaded(bitmap));
            }
        }, "thumbnail-loader").start();
    }

    private static Bitmap loadBitmap(String location) {
        if (TextUtils.isEmpty(location) || "null".equals(location)) return null;
        try (InputStream in = new URL(location).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            // Any failure, an out-of-memory decode included, only means no thumbnail.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the path, with or without "file://", names an existing file or folder.
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return new File(stripFileScheme(path)).exists();
    }

    // ---------------------------------------------------------------- uploader

    /**
     * The "context" part of a backend request: the token under tokenKey, the brand (left out when
     * null) and the version data (empty when null).
     */
    public static JSONObject getContextJSON(String tokenKey, String token, String brand, JSONObject versionData) {
        JSONObject context = new JSONObject();
        try {
            context.put(tokenKey, token);
            context.put("brand", brand);
            context.put("versionData", versionData == null ? new JSONObject() : versionData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return context;
    }

    /**
     * {"data": data, "context": context built from the token, brand and Theme's version data}, or
     * null when it can't be built.
     */
    public static JSONObject createRequestData(String token, JSONObject data, String brand) {
        try {
            JSONObject request = new JSONObject();
            request.put("data", data);
            request.put("context", getContextJSON("token", token, brand, Theme.getInstance().getVersionData()));
            return request;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The url given to initialize (stored as "url"), which also answers upload path requests;
     * null before initialize.
     */
    public static String getUploadRequestUrl(Context context) {
        return getStoredUrl(context, "url");
    }

    /**
     * initialize's urlData.fetchKeyIvUrl, or null when it was not given.
     */
    public static String getEncKeyIvUrl(Context context) {
        return getStoredUrl(context, "fetchKeyIvUrl");
    }

    /**
     * initialize's urlData.uploadErrorUrl, or null when it was not given.
     */
    public static String getUploadErrorUrl(Context context) {
        return getStoredUrl(context, "uploadErrorUrl");
    }

    /**
     * clearSharedPreference writes unset keys back as "default", so that word also counts as unset.
     */
    private static String getStoredUrl(Context context, String key) {
        if (context == null) return null;
        String value = new SharedPreference(context).getString(key, null);
        if (TextUtils.isEmpty(value) || SharedPreference.DEFAULT_STRING.equals(value)) return null;
        return value;
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    // ---------------------------------------------------------------- gallery

    /**
     * One map per gallery folder (MediaStore bucket) holding images or videos, newest folder
     * first: bucketId, name, path, uri ("file://" + path), count, imageCount, videoCount,
     * coverUri (its newest item) and lastAdded (seconds). Every folder is listed; bucketId and
     * fromDate are not read.
     */
    public static WritableArray getGalleryFoldersData(Context context, String bucketId, long fromDate) {
        WritableArray folders = Arguments.createArray();
        if (context == null) return folders;

        String[] args = {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        };
        String[] projection = {
                COLUMN_BUCKET_ID,
                COLUMN_BUCKET_NAME,
                MediaStore.MediaColumns.DATA,
                COLUMN_MEDIA_TYPE,
                MediaStore.MediaColumns.DATE_ADDED
        };

        Map<String, FolderData> buckets = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, MEDIA_SELECTION, args,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    FolderData folder = buckets.get(id);
                    if (folder == null) {
                        // Rows come newest first, so the first row of a bucket is its cover.
                        folder = new FolderData();
                        folder.bucketId = id;
                        folder.name = cursor.getString(1);
                        String data = cursor.getString(2);
                        folder.path = new File(data).getParent();
                        folder.coverUri = FILE_SCHEME + data;
                        folder.lastAdded = cursor.getLong(4);
                        buckets.put(id, folder);
                    }
                    folder.count++;
                    int mediaType = cursor.getInt(3);
                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        folder.imageCount++;
                    } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        folder.videoCount++;
                    }
                }
            }
        } catch (Exception e) {
            Logger.getLogger(context, TAG).log("getGalleryFoldersData: " + e);
        }

        for (FolderData folder : buckets.values()) {
            WritableMap map = Arguments.createMap();
            map.putString("bucketId", folder.bucketId);
            map.putString("name", folder.name);
            map.putString("path", folder.path);
            map.putString("uri", FILE_SCHEME + folder.path);
            map.putInt("count", folder.count);
            map.putInt("imageCount", folder.imageCount);
            map.putInt("videoCount", folder.videoCount);
            map.putString("coverUri", folder.coverUri);
            map.putDouble("lastAdded", folder.lastAdded);
            folders.pushMap(map);
        }
        return folders;
    }

    private static class FolderData {
        String bucketId;
        String name;
        String path;
        String coverUri;
        long lastAdded;
        int count;
        int imageCount;
        int videoCount;
    }

    /**
     * The images and videos of a bucket added at or after fromDate (seconds), oldest first (ties
     * by MediaStore id), rows offset to offset + limit of that order. Each item has a new
     * resource id, status "queued", its "file://" uri, name, MIME type, size, last modified time
     * (ms), dimensions, bucket id and date added (seconds). Empty when nothing is left or
     * MediaStore can't be read.
     */
    public static List<FileUploads> getImages(Context context, String bucketId, long fromDate, int limit, int offset) {
        List<FileUploads> images = new ArrayList<>();
        if (context == null || bucketId == null || limit <= 0) return images;

        String selection = MEDIA_SELECTION + " AND " + COLUMN_BUCKET_ID + "=? AND "
                + MediaStore.MediaColumns.DATE_ADDED + ">=?";
        String[] args = {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                bucketId,
                String.valueOf(fromDate)
        };
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                COLUMN_MEDIA_TYPE
        };
        String sortOrder = MediaStore.MediaColumns.DATE_ADDED + " ASC, " + MediaStore.MediaColumns._ID + " ASC";

        // The window is taken from the cursor rather than with a LIMIT clause: providers differ in
        // whether they honour limit arguments, and an ignored offset would repeat the first chunk
        // forever.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection, args, sortOrder)) {
            if (!cursor.moveToPosition(offset)) return images;

            do {
                String data = cursor.getString(0);
                int width = cursor.getInt(6);
                int height = cursor.getInt(7);
                int orientation = cursor.getInt(8) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        ? getCameraPhotoOrientation(data) : 0;
                boolean quarterTurn = orientation == 90 || orientation == 270;

                FileUploads upload = new FileUploads();
                upload.setResource(generateUUID());
                upload.setUri(FILE_SCHEME + data);
                upload.setFileName(cursor.getString(1));
                upload.setFileType(cursor.getString(2));
                upload.setSize(cursor.getLong(3));
                upload.setLastModified(cursor.getLong(5) * 1000.0);
                upload.setWidth(width);
                upload.setHeight(height);
                upload.setOrientedWidth(quarterTurn ? height : width);
                upload.setOrientedHeight(quarterTurn ? width : height);
                upload.setStatus("queued");
                upload.setBucketId(bucketId);
                upload.setDateAdded(cursor.getLong(4));
                images.add(upload);
            } while (images.size() < limit && cursor.moveToNext());
        } catch (Exception e) {
            Logger.getLogger(context, TAG).log("getImages: " + e);
        }
        return images;
    }

    /**
     * The MediaStore bucket id of the folder (its direct files only, "file://" allowed), or null
     * when MediaStore holds nothing in it.
     */
    public static String getBucketId(Context context, String folderPath) {
        if (context == null || TextUtils.isEmpty(folderPath)) return null;
        String folder = stripFileScheme(folderPath.trim());
        while (folder.length() > 1 && folder.endsWith("/")) {
            folder = folder.substring(0, folder.length() - 1);
        }
        String escaped = escapeLike(folder);
        String selection = MediaStore.MediaColumns.DATA + " LIKE ? ESCAPE '\\' AND "
                + MediaStore.MediaColumns.DATA + " NOT LIKE ? ESCAPE '\\'";
        String[] args = {escaped + "/%", escaped + "/%/%"};
        String[] projection = {COLUMN_BUCKET_ID, MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection, args, null)) {
            while (cursor.moveToNext()) {
                if (new File(cursor.getString(1)).getParent().equalsIgnoreCase(folder)) {
                    return cursor.getString(0);
                }
            }
        } catch (Exception e) {
            Logger.getLogger(context, TAG).log("getBucketId: " + e);
        }
        return null;
    }

    private static String escapeLike(String value) {
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * The folder path of a MediaStore bucket, from its first row, or null.
     */
    private static String getBucketFolderPath(Context context, String bucketId) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, COLUMN_BUCKET_ID + "=?", new String[]{bucketId}, null)) {
            if (cursor.moveToNext()) return new File(cursor.getString(0)).getParent();
        } catch (Exception e) {
            Logger.getLogger(context, TAG).log("getBucketFolderPath: " + e);
        }
        return null;
    }

    /**
     * The folders chosen for backup, as "file://" uris or paths, in this order: the Settings
     * row's folders (a JSON array of strings), then the buckets of the SyncedDirectories table that MediaStore can place.
     * Repeats are left out.
     */
    public static List<String> getSyncedFolderUris(Context context) {
        List<String> folders = new ArrayList<>();
        if (context == null) return folders;
        AppDatabase database = AppDatabase.getAppDatabase(context);

        try {
            Settings settings = database.getSettingDAO().getAllSetting();
            if (settings != null && settings.getFolders() != null) {
                JSONArray array = new JSONArray(settings.getFolders());
                for (int i = 0; i < array.length(); i++) {
                    if (!folders.contains(array.getString(i))) folders.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            Logger.getLogger(context, TAG).log("getSyncedFolderUris settings: " + e);
        }

        try {
            for (String bucketId : database.getSyncedDirectoriesDAO().getAllSyncedDirectories()) {
                String path = getBucketFolderPath(context, bucketId);
                if (path == null) continue;
                String folder = FILE_SCHEME + path;
                if (!folders.contains(folder) && !folders.contains(path)) folders.add(folder);
            }
        } catch (Exception e) {
            Logger.getLogger(context, TAG).log("getSyncedFolderUris synced directories: " + e);
        }
        return folders;
    }

    // ---------------------------------------------------------------- media files

    /**
     * The clockwise rotation (0, 90, 180 or 270) that the image's EXIF orientation asks for; 0
     * when the file has none or can't be read.
     */
    public static int getCameraPhotoOrientation(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        try {
            ExifInterface exif = new ExifInterface(stripFileScheme(path));
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * The MD5 of the file's bytes as 32 lower-case hex digits, or null when it can't be read.
     */
    public static String generateFileChecksum(String uri) {
        if (TextUtils.isEmpty(uri)) return null;
        File file = new File(stripFileScheme(uri));
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The MIME type (e.g. "audio/mp4a-latm") of the file's first audio track.
     *
     * @throws Exception when the file can't be read or has no audio track
     */
    public static String getAudioCodec(String path) throws Exception {
        if (TextUtils.isEmpty(path)) throw new Exception("path is empty");
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(stripFileScheme(path));
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return mime;
                }
            }
        } finally {
            extractor.release();
        }
        throw new Exception("No audio track found in " + path);
    }

    /**
     * The file path behind a content uri (through PathResolver), or the given string unchanged
     * when it can't be resolved.
     */
    public static String getFileUriUsingContentUri(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) return uri;
        String path = PathResolver.getRealPathFromURI(context, Uri.parse(uri));
        return path == null ? uri : path;
    }

    /**
     * All-files access on R and above, else READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE
     * on 11 and 12, and READ plus WRITE_EXTERNAL_STORAGE from 6 to 10; always granted below 6.
     */
    public static boolean isStoragePermissionGranted(Context context) {
        if (context == null) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isGranted(context, Manifest.permission.READ_MEDIA_IMAGES);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // ---------------------------------------------------------------- power saver

    /**
     * Posts the power saver notification while the device is in power-save mode and removes it
     * otherwise. Tapping it opens the battery saver settings.
     */
    public static void verifyAndCreatePowerSaverNotification(Context context) {
        if (context == null) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null || !powerManager.isPowerSaveMode()) {
            notificationManager.cancel(POWER_SAVER_NOTIFICATION_ID);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(POWER_SAVER_CHANNEL_ID, "Power saver",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Tells when battery saver may hold back backups and downloads");
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, POWER_SAVER_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle("Battery saver is on")
                .setContentText("Backups and downloads may pause while battery saver is on.")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("Backups and downloads may pause while battery saver is on. Tap to change battery saver settings."))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intent = new Intent(android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(PendingIntent.getActivity(context, POWER_SAVER_NOTIFICATION_ID, intent, flags));
        }

        notificationManager.notify(POWER_SAVER_NOTIFICATION_ID, builder.build());
    }

    // ---------------------------------------------------------------- internal

    private static String stripFileScheme(String path) {
        return path.startsWith(FILE_SCHEME) ? path.substring(FILE_SCHEME.length()) : path;
    }
}
