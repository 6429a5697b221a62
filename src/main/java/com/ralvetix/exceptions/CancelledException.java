/*
 * Checked exception with a fixed "Upload cancelled" message and no cause.
 */
package com.ralvetix.exceptions;

public class CancelledException extends Exception {
    public CancelledException() {
        super("Upload cancelled");
    }
}
