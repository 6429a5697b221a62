// Stand-in for the Fetch download library: the networks downloads may use.
package com.tonyodev.fetch2;

public enum NetworkType {
    /** Any connected network. */
    ALL,
    /** Only while the active network is Wi-Fi. */
    WIFI_ONLY,
    /** No network: queued downloads wait until another type is set. */
    GLOBAL_OFF
}
