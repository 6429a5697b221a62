// Stand-in for the Fetch download library (fetch2core): only the request description that the
// downloader hands to the storage resolver when it opens the output of a download.
package com.tonyodev.fetch2core;

public final class Downloader {
    private Downloader() {
    }

    public static final class ServerRequest {
        private final String file;
        private final Extras extras;

        public ServerRequest(String file, Extras extras) {
            this.file = file;
            this.extras = extras;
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
