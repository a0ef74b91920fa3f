/*
 * Robolectric tests for the game's Firebase push handling. Before each test the Unity activity is
 * created, and its notification service is kept for the assertions. receive builds a RemoteMessage
 * from alternating key/value strings and hands it straight to a freshly set-up
 * PushMessagingService. The assertions read what was posted back from the shadow notification
 * manager, and shownText inflates a notification's custom content view to read its text. The tests
 * expect the body text to come from body_loc_key, the posted id from push_id, and the package's
 * static NotificationManager helper to keep one token and to clear shown notifications.
 */
package com.zenvetix.piratesails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private UnityPlayerActivity activity;
    private android.app.NotificationManager manager;

    @Before
    public void startGame() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        manager = (android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments must come in pairs: an odd count reads past the end at keyValues[i + 1] and throws
     * ArrayIndexOutOfBoundsException. For example, ("push_id", "3") adds one entry.
     */
    private void receive(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("game");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        // Each call gets a new service instance, so only static state can carry from one message
        // to the next.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(message.build());
    }

    private String shownText(Notification notification, int viewId) {
        FrameLayout parent = new FrameLayout(activity);
        // The custom RemoteViews are applied into a throwaway parent so that the inflated TextView
        // can be found by id.
        return ((TextView) notification.contentView.apply(activity, parent).findViewById(viewId)).getText().toString();
    }

    @Test
    public void aDataMessageIsShownWithItsFormattedTextUnderItsPushId() {
        receive("body_loc_key", "Push_ScoutChestReady", "body_loc_args", "[\"10\"]", "push_id", "7");

        Notification notification = shadowOf(manager).getNotification(7);
        assertNotNull(notification);
        assertEquals("Your scout is back: the chest is ready!", shownText(notification, R.id.notification_text));
        assertEquals("Unity Game", shownText(notification, R.id.notification_title));
        assertEquals("pirates_notifications", notification.getChannelId());
    }

    @Test
    public void messagesWithoutAKeyOrWithABadPushIdPostNothingAndNoIdMeansOne() {
        // A message with a push_id but no body_loc_key is expected to post nothing.
        receive("push_id", "3");
        try {
            // A push_id that does not parse may throw NumberFormatException, which the test
            // swallows; either way, nothing may be posted.
            receive("body_loc_key", "Push_ScoutChestReady", "push_id", "three");
        } catch (NumberFormatException expected) {
        }
        assertEquals(0, shadowOf(manager).size());

        // With no push_id the notification is expected under id 1.
        receive("body_loc_key", "Push_ScoutChestReady");
        assertEquals("Your scout is back: the chest is ready!", shownText(shadowOf(manager).getNotification(1), R.id.notification_text));
    }

    @Test
    public void tokenIsKeptForTheInstallAndLocalNotificationsCanBeRemoved() {
        // init runs before getToken, and the second call must return the same token.
        NotificationManager.init();
        String token = NotificationManager.getToken();
        assertFalse(token.isEmpty());
        assertEquals(token, NotificationManager.getToken());

        assertTrue(NotificationManager.isNotificationEnabled());
        receive("body_loc_key", "Push_ScoutChestReady");
        // The message just received must be cleared, leaving the shadow manager empty.
        NotificationManager.removeLocalNotifications();
        assertEquals(0, shadowOf(manager).size());
    }
}
