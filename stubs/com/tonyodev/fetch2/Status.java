// Stand-in for the Fetch download library: the states a download goes through. The values are the
// numbers JavaScript receives.
package com.tonyodev.fetch2;

public enum Status {
    QUEUED(1),
    DOWNLOADING(2),
    PAUSED(3),
    COMPLETED(4),
    CANCELLED(5),
    FAILED(6),
    REMOVED(7);

    private final int value;

    Status(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
