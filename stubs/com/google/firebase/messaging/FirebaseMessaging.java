package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Messaging (no registry here serves Firebase): the token scope.
 */
public class FirebaseMessaging {
    public static final String INSTANCE_ID_SCOPE = "FCM";
}
