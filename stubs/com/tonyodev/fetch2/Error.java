// Stand-in for the Fetch download library: why a download failed. The module reads no reason, so
// this stand-in reports every failure as one value, with the cause in the throwable.
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN
}
