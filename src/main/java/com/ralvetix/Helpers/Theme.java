package com.ralvetix.Helpers;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the theme data given to initialize; its entries travel to the backend as the version data
 * of each request's context.
 */
public class Theme {

    private static volatile Theme INSTANCE;

    private Map<String, Object> data = new HashMap<>();

    private Theme() {
    }

    public static Theme getInstance() {
        if (INSTANCE == null) {
            synchronized (Theme.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Theme();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Replaces the kept data; a null map leaves it empty.
     */
    public synchronized void createData(ReadableMap themeData) {
        data = themeData == null ? new HashMap<>() : new HashMap<>(themeData.toHashMap());
    }

    /**
     * A new JSONObject of the kept entries on each call, empty when none were given.
     */
    public synchronized JSONObject getVersionData() {
        return new JSONObject(data);
    }
}
