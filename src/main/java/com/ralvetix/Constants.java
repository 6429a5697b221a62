package com.ralvetix;

public class Constants {
    public static final String ACTION_APP_SETTING_CHANGED = "com.ralvetix.action.APP_SETTING_CHANGED";

    /**
     * Table names as the DAO SQL writes them; the module routes select queries by them.
     */
    public static class Tables {
        public static final String FILE_DOWNLOADS = "fileDownloads";
        public static final String FILE_UPLOADS = "fileUploads";
        public static final String SETTINGS = "Settings";
        public static final String SYNC_DIRECTORIES = "SyncedDirectories";
        public static final String METADATA = "Metadata";
    }
}
