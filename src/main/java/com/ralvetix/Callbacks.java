package com.ralvetix;

import com.ralvetix.database.FileUploads;

/**
 * Upload events that FirebaseUploader hands to the module and to the upload service.
 */
public interface Callbacks {
    void onQueued(FileUploads... uploads);

    void onProgress(int progress, FileUploads uploads);

    void onPaused(boolean isPaused, String reasonForPause, FileUploads uploads);

    void onResumed(boolean isResumed, FileUploads uploads);

    void onFailure(Exception e, FileUploads uploads);

    void onSuccess(FileUploads uploads);

    void onStart(FileUploads uploads);

    void onAdded();
}
