package com.zenvetix.piratesails;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Firebase hands each received data message here; it is shown as a notification.
 */
public class PushMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A new sender is made for each message, with this service as its Context.
        new NotificationSender(this).Send(remoteMessage);
    }
}
