package com.ralvetix.Helpers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Finds the file path behind a uri: file uris, the documents providers of external storage,
 * downloads and media, and any content uri whose provider answers the _data column.
 */
public class PathResolver {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    private static final String DOWNLOADS_AUTHORITY = "com.android.providers.downloads.documents";
    private static final String MEDIA_AUTHORITY = "com.android.providers.media.documents";
    private static final String GOOGLE_PHOTOS_AUTHORITY = "com.google.android.apps.photos.content";

    private PathResolver() {
    }

    /**
     * Returns the absolute path, or null when the uri names no readable local file path.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (context == null || uri == null) return null;

        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            return TextUtils.isEmpty(path) ? null : path;
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) return null;

        try {
            String authority = uri.getAuthority();
            String documentId = getDocumentId(uri);
            if (documentId != null) {
                if (EXTERNAL_STORAGE_AUTHORITY.equals(authority)) {
                    return getExternalStoragePath(documentId);
                } else if (DOWNLOADS_AUTHORITY.equals(authority)) {
                    return getDownloadsPath(context, documentId);
                } else if (MEDIA_AUTHORITY.equals(authority)) {
                    return getMediaDocumentPath(context, documentId);
                }
            }
            if (GOOGLE_PHOTOS_AUTHORITY.equals(authority)) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The document id of a documents provider uri, or null for any other uri.
     */
    private static String getDocumentId(Uri uri) {
        try {
            return DocumentsContract.getDocumentId(uri);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "primary:DCIM/a.jpg" is on the primary volume; "1234-ABCD:a.jpg" is on the volume of that id.
     */
    private static String getExternalStoragePath(String documentId) {
        String[] split = documentId.split(":", 2);
        String volume = split[0];
        String relative = split.length > 1 ? split[1] : "";
        String root = "primary".equalsIgnoreCase(volume)
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : "/storage/" + volume;
        return relative.isEmpty() ? root : root + "/" + relative;
    }

    /**
     * "raw:/path" holds the path itself; a numeric id is looked up among public downloads and
     * "msf:id" among MediaStore files.
     */
    private static String getDownloadsPath(Context context, String documentId) {
        if (documentId.startsWith("raw:")) {
            return documentId.substring("raw:".length());
        }
        if (documentId.startsWith("msf:")) {
            return getDataColumn(context, MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns._ID + "=?", new String[]{documentId.substring("msf:".length())});
        }
        try {
            long id = Long.parseLong(documentId);
            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
            return getDataColumn(context, contentUri, null, null);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * "image:12", "video:12" and "audio:12" name a row of that MediaStore table.
     */
    private static String getMediaDocumentPath(Context context, String documentId) {
        String[] split = documentId.split(":", 2);
        if (split.length < 2) return null;
        Uri contentUri;
        switch (split[0]) {
            case "image":
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case "video":
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case "audio":
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                contentUri = MediaStore.Files.getContentUri("external");
                break;
        }
        return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
    }

    /**
     * The _data column of the first matching row, or null when there is no provider, row or value.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    return TextUtils.isEmpty(path) ? null : path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
