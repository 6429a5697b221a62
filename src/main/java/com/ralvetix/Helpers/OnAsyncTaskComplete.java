/*
 * Callback with no result, signalling that an asynchronous task has finished.
 */
package com.ralvetix.Helpers;

public interface OnAsyncTaskComplete {
    void onTaskComplete();
}
