// Stand-in for Firebase Storage's failure: a message, a cause and the HTTP result code the
// storage "server" would have answered (0 = no answer, as for a lost connection).
package com.google.firebase.storage;

public class StorageException extends Exception {
    private final int httpResultCode;

    public StorageException(String message, Throwable cause, int httpResultCode) {
        super(message, cause);
        this.httpResultCode = httpResultCode;
    }

    public int getHttpResultCode() {
        return httpResultCode;
    }
}
