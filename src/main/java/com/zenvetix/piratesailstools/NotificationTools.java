/*
 * Called from Unity to schedule and cancel the floating notification and to check or request the
 * draw-over-other-apps permission it needs. scheduleNotification sets an alarm that later
 * broadcasts to FloatingNotificationReceiver with the image name, and cancelNotification rebuilds
 * a matching PendingIntent to cancel that alarm. Both use request code 0 and the same receiver, so
 * a new schedule supersedes the pending one.
 */
package com.zenvetix.piratesailstools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NotificationTools {

	public static final String TAG = "FloatingNotification";
	private static final int NOTIFICATION_ID = 0;
	/**
	 * Only gates log output.
	 */
	public boolean isDebug = false;

	public void setDebug(boolean debug) {
		isDebug = debug;
		Log.e(TAG, "set Debug = " + debug);
	}

	// Schedule the alarm that shows the floating notification after the delay in seconds
	public void scheduleNotification(long delay, String imageName) {
		if (isDebug) {
			Log.e(TAG, "scheduleNotification");
		}

		Activity activity = UnityPlayer.currentActivity;

		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		Intent notificationIntent = new Intent(activity, FloatingNotificationReceiver.class);
		notificationIntent.putExtra("imageName", imageName);

		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code and intent,
		// so the new imageName extra is the one delivered.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// delay is in seconds: 30 gives elapsedRealtime() + 30000 ms. ELAPSED_REALTIME_WAKEUP
		// counts time spent asleep and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay * 1000, pendingIntent);
	}

	public void cancelNotification() {
		if (isDebug) {
			Log.e(TAG, "cancelNotification");
		}

		Activity activity = UnityPlayer.currentActivity;

		Intent notificationIntent = new Intent(activity, FloatingNotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// cancel matches alarms by an equal intent and request code, not by the extras, so the
		// image name need not be supplied.
		alarmManager.cancel(pendingIntent);
	}

	public boolean autoPermissions() {
		// Returns true below Android M, where the overlay permission needs no runtime grant
		return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M);
	}

	/**
	 * Below M the permission is granted at install, so only M and later query
	 * Settings.canDrawOverlays.
	 */
	public boolean hasPermissions() {
		Activity activity = UnityPlayer.currentActivity;

		// returns true if Permissions are ok
		return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ||
				Settings.canDrawOverlays(activity));
	}

	public void askPermission() {
		if (isDebug) {
			Log.e(TAG, "askPermission");
		}

		Activity activity = UnityPlayer.currentActivity;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Open the settings screen to grant the draw over other apps permission.
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + activity.getPackageName()));
			// This returns at once while the user decides in system settings, so callers must call
			// hasPermissions again afterwards.
			activity.startActivity(intent);
		}
	}
}
