package com.ralvetix.Helpers;

import android.content.Context;
import android.util.Log;

/**
 * Writes debug lines to logcat under the caller's tag.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * The context is accepted for callers' convenience; logcat needs none.
     */
    public static Logger getLogger(Context context, String tag) {
        return new Logger(tag);
    }

    public void log(String message) {
        // Log.d rejects a null message, so it is written as "null".
        Log.d(tag, String.valueOf(message));
    }
}
