/*
 * Checked exception carrying the caller's message; the upload service pauses its row as
 * outOfStorage.
 */
package com.ralvetix.exceptions;

public class ServerOutOfStorageException extends Exception {
    public ServerOutOfStorageException(String message) {
        super(message);
    }
}
