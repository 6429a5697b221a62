/*
 * Callback with one no-argument method, for an implementer to act when a refresh is asked for.
 */
package com.ralvetix;

public interface OnRefreshListener {
    void onRefresh();
}
