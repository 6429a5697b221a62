// Stand-in for the Fetch download library: a snapshot of one download as handed to listeners and
// query callbacks.
package com.tonyodev.fetch2;

import android.net.Uri;

import com.tonyodev.fetch2core.Extras;

import java.io.File;

public class Download {
    private final int id;
    private final String url;
    private final String file;
    private final Status status;
    private final Error error;
    private final long downloaded;
    private final long total;
    private final Extras extras;

    Download(int id, String url, String file, Status status, Error error, long downloaded, long total, Extras extras) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.status = status;
        this.error = error;
        this.downloaded = downloaded;
        this.total = total;
        this.extras = extras;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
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

    public Error getError() {
        return error;
    }

    /**
     * Bytes written so far.
     */
    public long getDownloaded() {
        return downloaded;
    }

    /**
     * Size of the file in bytes, or -1 while unknown.
     */
    public long getTotal() {
        return total;
    }

    /**
     * Percent done (0-100), or -1 while the size is unknown.
     */
    public int getProgress() {
        if (total <= 0) return -1;
        return (int) Math.min(100, downloaded * 100 / total);
    }

    public Extras getExtras() {
        return extras;
    }
}
