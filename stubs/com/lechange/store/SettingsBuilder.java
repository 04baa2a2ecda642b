package com.lechange.store;

/**
 * Stand-in for the key-value settings store library: the options of a store.
 */
public class SettingsBuilder {

    private boolean persistent;

    public SettingsBuilder setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
