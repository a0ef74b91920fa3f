/*
 * Holds SDK-wide values set by initialize, which must run before any getter that needs the
 * context. The install UID is made once and kept in the "com.mivetro" preferences, so it stays the
 * same across launches until the app data is cleared. A missing server URL entry is only logged:
 * serverURL stays null, and requests built from it then fail.
 */
package com.mivetro.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * The SDK's settings: the app id given at start, a random UID kept for the install, and the ad
 * server's URL, from the manifest's meta-data com.mivetro.SERVER_URL.
 */
public class Configuration {
    private static Configuration instance;

    private Context context;
    private String appID;
    private String randomUID;
    private String serverURL;

    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    public void initialize(Activity activity, String appID) {
        // The application context is kept rather than the activity, so the singleton outlives any
        // one screen.
        this.context = activity.getApplicationContext();
        this.appID = appID;

        SharedPreferences preferences = context.getSharedPreferences("com.mivetro", Context.MODE_PRIVATE);
        randomUID = preferences.getString("randomUID", null);
        // Only on first run: a new UUID is saved with commit, which writes synchronously, so it is
        // on disk before initialize returns.
        if (randomUID == null) {
            randomUID = UUID.randomUUID().toString();
            preferences.edit().putString("randomUID", randomUID).commit();
        }

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without any meta-data, info.metaData is null and the catch below logs the error.
            serverURL = info.metaData.getString("com.mivetro.SERVER_URL");
        } catch (Exception e) {
            Log.log("[Configuration][initialize] Error! No com.mivetro.SERVER_URL in the manifest.");
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppID() {
        return appID;
    }

    public String getRandomUID() {
        return randomUID;
    }

    /**
     * The id that Android gives this app for the device's user.
     */
    public String getAppUserId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The game activity's orientation, as android.content.res.Configuration gives it.
     */
    public int getCurrentOrientation() {
        // Needs ActivityFactory to be initialized, and reads the current activity, which is not
        // always the game's own.
        return ActivityFactory.getInstance().getCurrentActivity().getResources().getConfiguration().orientation;
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getCloseButtonURL() {
        // Plain concatenation, so the server URL must end in '/': ".../api/" gives
        // ".../api/files/closeButton.png".
        return serverURL + "files/closeButton.png";
    }
}
