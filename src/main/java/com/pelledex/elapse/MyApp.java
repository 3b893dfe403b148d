/*
 * Application subclass that initialises AnalyticsHelper once at process start.
 */
package com.pelledex.elapse;

import android.app.Application;

import com.pelledex.elapse.utils.AnalyticsHelper;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsHelper.initialize(this);
    }
}
