/*
 * Callback through which populateFoldersToRead reports whether it found any synced bucket.
 */
package com.ralvetix.work_manager;

interface OnAsyncTaskComplete {
    void onTaskComplete(boolean isEmpty);
}
