// Stand-in for Firebase Storage's reference: a slash-separated object path under the local
// storage folder (see FirebaseStorage), with the put methods the uploader calls.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * Joins the given relative path to this one. Empty and "." segments are dropped.
     */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(joined.toString());
    }

    public UploadTask putFile(Uri uri) {
        return putFile(uri, null);
    }

    /**
     * Uploads a file:// (or plain path) uri; its length is the total byte count of the progress.
     */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        String filePath = "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : null;
        if (filePath == null) {
            throw new IllegalArgumentException("only file uris are supported: " + uri);
        }
        File file = new File(filePath);
        return new UploadTask(targetFile(), () -> new FileInputStream(file), file.length());
    }

    public UploadTask putStream(InputStream stream) {
        return putStream(stream, null);
    }

    /**
     * Uploads a stream of unknown length: the progress total byte count is -1.
     */
    public UploadTask putStream(InputStream stream, StorageMetadata metadata) {
        return new UploadTask(targetFile(), () -> stream, -1);
    }

    private File targetFile() {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("cannot upload to the root of the bucket");
        }
        return new File(FirebaseStorage.getStorageDir(), path);
    }
}
