// Stand-in for the Fetch download library (fetch2core): a byte range of a download. This stand-in
// downloads each file as one block.
package com.tonyodev.fetch2core;

public final class DownloadBlock {
    private final int downloadId;
    private final long startByte;
    private final long endByte;
    private final long downloadedBytes;

    public DownloadBlock(int downloadId, long startByte, long endByte, long downloadedBytes) {
        this.downloadId = downloadId;
        this.startByte = startByte;
        this.endByte = endByte;
        this.downloadedBytes = downloadedBytes;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public long getStartByte() {
        return startByte;
    }

    /**
     * Last byte of the block, or -1 while the size is unknown.
     */
    public long getEndByte() {
        return endByte;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }
}
