package com.lechange.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the key-value settings store library: hands out named stores. A persistent store
 * is kept under its name for the life of the process and handed out again; any other store is new
 * on every call.
 */
public class StoreFactory {

    private static final Map<String, SettingsStore> STORES = new HashMap<>();

    public static synchronized SettingsStore getStore(String name, SettingsBuilder builder) {
        if (!builder.isPersistent()) {
            return new SettingsStore();
        }
        SettingsStore store = STORES.get(name);
        if (store == null) {
            store = new SettingsStore();
            STORES.put(name, store);
        }
        return store;
    }
}
