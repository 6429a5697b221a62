// Stand-in for the Fetch download library: what to download (url) and where to (file path).
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

public class Request {
    private final String url;
    private final String file;
    private final int id;
    private Extras extras = Extras.EMPTY;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        // The id is stable for a url and file pair, so enqueuing the same pair again finds the same
        // download. 0 is kept free: callers use it for "no download".
        int hash = 31 * url.hashCode() + file.hashCode();
        this.id = hash != 0 ? hash : 1;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras != null ? extras : Extras.EMPTY;
    }
}
