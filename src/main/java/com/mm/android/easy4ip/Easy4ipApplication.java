/*
 * Stores itself in a static field in onCreate, so getInstance is null until then, and initializes
 * the database helper and the Facebook SDK before any activity starts.
 */
package com.mm.android.easy4ip;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.mm.android.logic.db.DBHelper;

/**
 * The application: sets up what the screens and loaders need.
 */
public class Easy4ipApplication extends Application {

    private static Easy4ipApplication instance;

    public static Easy4ipApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DBHelper.init(this);
        FacebookSdk.sdkInitialize(this);
    }
}
