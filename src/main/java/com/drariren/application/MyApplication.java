/*
 * Application subclass whose startup only runs the framework's default onCreate.
 */
package com.drariren.application;

import android.app.Application;

public class MyApplication extends Application {
    private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
