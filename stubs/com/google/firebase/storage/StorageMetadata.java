// Stand-in for Firebase Storage's object metadata, built with StorageMetadata.Builder. The storage
// stand-in keeps no metadata, so the builder records nothing.
package com.google.firebase.storage;

public class StorageMetadata {

    public static class Builder {

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata();
        }
    }
}
