// Stand-in for the Fetch download library: a snapshot of one download as handed to listeners and
// query callbacks.
package com.tonyodev.fetch2;

import android.net.Uri;

import java.io.File;

public class Download {
    private final int id;
    private final String file;
    private final Status status;
    private final long downloaded;
    private final long total;

    Download(int id, String file, Status status, long downloaded, long total) {
        this.id = id;
        this.file = file;
        this.status = status;
        this.downloaded = downloaded;
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public Uri getFileUri() {
        return Uri.fromFile(new File(file));
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Bytes written so far.
     */
    public long getDownloaded() {
        return downloaded;
    }

    /**
     * Percent done (0-100), or -1 while the size is unknown.
     */
    public int getProgress() {
        if (total <= 0) return -1;
        return (int) Math.min(100, downloaded * 100 / total);
    }
}
