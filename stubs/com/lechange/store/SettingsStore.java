package com.lechange.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the key-value settings store library: one store of values under string keys.
 */
public class SettingsStore {

    private final Map<String, Object> values = new HashMap<>();

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}
