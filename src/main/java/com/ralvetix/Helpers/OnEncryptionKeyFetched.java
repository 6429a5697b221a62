/*
 * Callback for an encryption key fetch: an exception, or the key and iv.
 */
package com.ralvetix.Helpers;

public interface OnEncryptionKeyFetched {
    void onKeyFetched(Exception exception, String key, String iv);
}
