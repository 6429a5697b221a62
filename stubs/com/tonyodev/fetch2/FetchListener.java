// Stand-in for the Fetch download library: receives the events of every download, on the main thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

public interface FetchListener {
    /** A new download was enqueued. */
    void onAdded(Download download);

    /** The download entered the queue. */
    void onQueued(Download download, boolean waitingOnNetwork);

    /** The download is queued but the allowed network is not available. */
    void onWaitingNetwork(Download download);

    void onCompleted(Download download);

    void onError(Download download, Error error, Throwable throwable);

    void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks);

    /** The transfer began (again, after a pause) and the server answered. */
    void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onPaused(Download download);

    void onResumed(Download download);

    void onCancelled(Download download);

    void onRemoved(Download download);

    /** Never sent by this stand-in, which has no delete. */
    void onDeleted(Download download);
}
