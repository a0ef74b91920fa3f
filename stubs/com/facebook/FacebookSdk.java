package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK, a share service that is not rebuilt here: the host initializes it.
 */
public class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
