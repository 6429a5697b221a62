// Stand-in for Firebase Storage: a small working replacement that keeps the uploaded objects as
// plain files under a local folder, set by the System property "storage.dir" (default
// <java.io.tmpdir>/storage). The backend stand-in serves the same folder.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    /**
     * System property naming the folder that holds the stored objects.
     */
    public static final String STORAGE_DIR_PROPERTY = "storage.dir";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /**
     * The root of the bucket; child(path) names an object under it.
     */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    /**
     * The folder of the bucket, read from the setting on every call so it can change between runs.
     */
    public static File getStorageDir() {
        String dir = System.getProperty(STORAGE_DIR_PROPERTY);
        if (dir == null || dir.trim().isEmpty()) {
            dir = new File(System.getProperty("java.io.tmpdir"), "storage").getPath();
        }
        return new File(dir);
    }
}
