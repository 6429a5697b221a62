// Stand-in for the Fetch download library (fetch2core): read-only string extras that travel with a
// request and reach the storage resolver.
package com.tonyodev.fetch2core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Extras {
    public static final Extras EMPTY = new Extras(Collections.<String, String>emptyMap());

    private final Map<String, String> values;

    public Extras(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }

    /**
     * "true" (any case) is true, any other stored value false; a missing key gives the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
