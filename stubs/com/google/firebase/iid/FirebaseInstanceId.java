package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (no registry here serves Firebase): a token is made once for
 * the install and each sender and scope, and kept in the app's preferences.
 */
public class FirebaseInstanceId {
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * A random UUID kept in preferences, with no network call as Firebase makes.
     */
    public String getToken(String senderId, String scope) throws IOException {
        SharedPreferences preferences = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String key = senderId + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(key, token).commit();
        }
        return token;
    }
}
