/*
 * Initializes the ad manager when the application is created, with an empty completion callback,
 * before any activity runs.
 */
package com.calvoria.smart.tag;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize ads
        AdManager adManager = AdManager.getInstance(this);
        adManager.initializeAds(() -> {
        });
    }
}
