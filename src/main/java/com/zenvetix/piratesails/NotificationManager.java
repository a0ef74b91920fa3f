/*
 * Static helpers called with Unity's current activity: init sets up Firebase, getToken fetches a
 * messaging token, removeLocalNotifications clears the app's posted notifications, and
 * isNotificationEnabled reports whether the user allows them. Each method reads
 * UnityPlayer.currentActivity, so it only works while that activity is set, and init must run
 * before getToken because FirebaseInstanceId needs an initialized default app.
 */
package com.zenvetix.piratesails;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class NotificationManager {
    public static void init(){
        FirebaseApp.initializeApp(UnityPlayer.currentActivity.getApplicationContext());
    }

    public static String getToken(){
        // On IOException the caller gets the four-letter text "null", not a null reference, so
        // callers must compare against that string.
        String token = "null";
        try {
            token = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", FirebaseMessaging.INSTANCE_ID_SCOPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }

    public static void removeLocalNotifications() {
        android.app.NotificationManager nm = (android.app.NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll clears every notification this app has posted, including those built by
        // NotificationSender.
        nm.cancelAll();
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(UnityPlayer.currentActivity.getApplicationContext()).areNotificationsEnabled();
    }
}
