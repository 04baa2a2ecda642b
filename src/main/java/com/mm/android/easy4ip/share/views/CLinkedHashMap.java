/*
 * Keeps at most capacity entries. LinkedHashMap calls removeEldestEntry after each put.
 */
package com.mm.android.easy4ip.share.views;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of bounded size: putting an entry past the capacity drops the eldest one.
 */
public class CLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int capacity;

    public CLinkedHashMap(int capacity) {
        // accessOrder false keeps insertion order, so the eldest entry is the first one inserted
        // and re-putting an existing key does not refresh it.
        super(capacity, 0.75f, false);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
