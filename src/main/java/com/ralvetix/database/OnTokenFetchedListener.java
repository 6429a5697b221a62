/*
 * Single-method callback that hands over an exception and a token string together.
 */
package com.ralvetix.database;

public interface OnTokenFetchedListener {
    void onTokenFetched(Exception exception, String token);
}
