/*
 * Exposes the running Application through a static accessor and writes debug logs tagged with the
 * build flavor.
 */
package com.galtator;

import android.app.Application;
import android.util.Log;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public static void Log(String message) {
        Log.d(BuildConfig.FLAVOR, message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
