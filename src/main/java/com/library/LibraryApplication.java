/*
 * Application subclass whose startup runs only the platform's default onCreate.
 */
package com.library;

import android.app.Application;

public class LibraryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
