// Stand-in for the Fetch download library: why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    NONE,
    /** The connection could not be made or broke off. */
    CONNECTION_FAILED,
    /** The server answered 404. */
    HTTP_NOT_FOUND,
    /** The server answered with another status that is not a success. */
    REQUEST_NOT_SUCCESSFUL,
    /** The file could not be created or written. */
    WRITE_FAILED
}
