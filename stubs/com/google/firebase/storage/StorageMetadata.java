// Stand-in for Firebase Storage's object metadata: a content type and custom key/value pairs,
// built with StorageMetadata.Builder.
package com.google.firebase.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class StorageMetadata {
    private final String contentType;
    private final Map<String, String> customMetadata;

    public StorageMetadata() {
        this(null, new LinkedHashMap<>());
    }

    private StorageMetadata(String contentType, Map<String, String> customMetadata) {
        this.contentType = contentType;
        this.customMetadata = customMetadata;
    }

    public static class Builder {
        private String contentType;
        private final Map<String, String> customMetadata = new LinkedHashMap<>();

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setCustomMetadata(String key, String value) {
            customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType, new LinkedHashMap<>(customMetadata));
        }
    }
}
