/*
 * Robolectric tests for the floating overlay notification. NotificationTools schedules an alarm.
 * fireAlarm then plays Android's part: it sends the alarm's PendingIntent, idles the main looper
 * so the receiver runs, and builds the FloatingNotificationService from the intent the receiver
 * started. The service is expected to go foreground and add two windows, the chat-head icon and a
 * close target, which overlay finds through the shadow window manager. touch feeds synthetic
 * motion events, so the tests can check that a tap opens UnityPlayerActivity, that a drop on the
 * close target only stops the service, and that destroying the service removes both windows.
 */
package com.zenvetix.piratesailstools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingNotificationTest {

    private UnityPlayerActivity activity;
    /**
     * Built when JUnit creates the test instance, which happens before startGame runs, so before
     * the activity is set as UnityPlayer.currentActivity.
     */
    private final NotificationTools tools = new NotificationTools();

    @Before
    public void startGame() {
        // setupActivity runs onCreate, which makes this activity UnityPlayer.currentActivity.
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /** Android fires the alarm, and starts the service that the receiver asks for. */
    private ServiceController<FloatingNotificationService> fireAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        alarm.operation.send();
        // Broadcast delivery is queued on the main looper, so without this idle the receiver has
        // not run and no started service would be found.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(FloatingNotificationService.class.getName(), started.getComponent().getClassName());
        // startId 1 mimics the system's first start. The controller runs onCreate and then
        // onStartCommand with the intent the receiver built.
        return Robolectric.buildService(FloatingNotificationService.class, started).create().startCommand(0, 1);
    }

    /** The view with this id in a window that is shown, or null. */
    private View overlay(int id) {
        // Each view the shadow window manager holds is a window root added through addView; the
        // first root containing the id wins.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View window : windows) {
            if (window.findViewById(id) != null) {
                return window.findViewById(id);
            }
        }
        return null;
    }

    private void touch(View view, int action, float x, float y) {
        // downTime is 0 and metaState is 0; x and y are passed exactly as given.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void theScheduledAlarmShowsTheOverlayAndATapOpensTheGame() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(tools.hasPermissions());
        // With the overlay permission already granted, autoPermissions is expected to return
        // false.
        assertFalse(tools.autoPermissions());

        tools.scheduleNotification(60, "Push_ScoutChestReady");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The delay is in seconds: 60 gives an elapsed-realtime trigger at least 59000 ms past
        // now. Now is read after scheduling, so up to 1000 ms may pass between the two.
        assertTrue(alarm.getTriggerAtMs() >= SystemClock.elapsedRealtime() + 59000);

        ServiceController<FloatingNotificationService> controller = fireAlarm();
        FloatingNotificationService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(overlay(R.id.close_notif_button));
        ImageView head = (ImageView) overlay(R.id.chat_head_profile_iv);
        // The key doubles as a drawable name, so the head must show the drawable resource with
        // that name.
        assertEquals(activity.getResources().getIdentifier("Push_ScoutChestReady", "drawable", activity.getPackageName()),
                shadowOf(head.getDrawable()).getCreatedFromResId());

        // A down and an up at the same point, with no move in between, count as a tap.
        touch(head, MotionEvent.ACTION_DOWN, 10, 10);
        touch(head, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Destroying the service, as the system would after stopSelf, must take both windows away.
        controller.destroy();
        assertNull(overlay(R.id.chat_head_profile_iv));
        assertNull(overlay(R.id.close_notif_button));
    }

    @Test
    public void droppingTheIconOnTheCloseTargetStopsTheServiceWithoutOpeningTheGame() throws Exception {
        tools.scheduleNotification(1, "notif_icon");
        FloatingNotificationService service = fireAlarm().get();
        View head = overlay(R.id.chat_head_profile_iv);
        View target = overlay(R.id.close_notif_button);

        // Down shows the target; the drag takes the icon from (30, 100) onto it at (0, 60).
        touch(head, MotionEvent.ACTION_DOWN, 10, 10);
        // From the down at (10, 10), the move shifts the touch by (30, -40).
        touch(head, MotionEvent.ACTION_MOVE, 40, -30);
        // Lets any layout update posted by the move apply before the overlap is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FloatingNotificationService.viewsIntersect(head, target));
        touch(head, MotionEvent.ACTION_UP, 40, -30);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A drop on the target must stop the service without starting any activity.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startingTheShownServiceAgainLeavesNoOverlayAfterItStops() throws Exception {
        tools.scheduleNotification(1, "notif_icon");
        ServiceController<FloatingNotificationService> controller = fireAlarm();
        // A second start, with startId 2, arrives while the overlay is already shown. After
        // destroy, no window from either start may remain.
        controller.startCommand(0, 2);
        controller.destroy();
        assertNull(overlay(R.id.chat_head_profile_iv));
        assertNull(overlay(R.id.close_notif_button));
    }

    @Test
    public void aCancelledNotificationLeavesNoAlarmAndAskingOpensTheOverlaySettings() {
        tools.scheduleNotification(60, "notif_icon");
        // Cancelling must remove the pending alarm from the shadow alarm manager.
        tools.cancelNotification();
        assertNull(alarms().getNextScheduledAlarm());

        tools.askPermission();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent is started from the activity and names the app's own package.
        assertEquals("package:com.zenvetix.piratesails", settings.getDataString());
    }
}
