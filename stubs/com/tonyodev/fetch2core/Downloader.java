// Stand-in for the Fetch download library (fetch2core): only the request description that the
// downloader hands to the storage resolver when it opens the output of a download.
package com.tonyodev.fetch2core;

public final class Downloader {
    private Downloader() {
    }

    public static final class ServerRequest {
        private final int id;
        private final String url;
        private final String file;
        private final Extras extras;

        public ServerRequest(int id, String url, String file, Extras extras) {
            this.id = id;
            this.url = url;
            this.file = file;
            this.extras = extras;
        }

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Absolute path of the file the download is written to.
         */
        public String getFile() {
            return file;
        }

        public Extras getExtras() {
            return extras;
        }
    }
}
