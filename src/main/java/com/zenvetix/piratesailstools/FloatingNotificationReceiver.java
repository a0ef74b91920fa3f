package com.zenvetix.piratesailstools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set by NotificationTools.scheduleNotification and starts the floating
 * notification with the scheduled image.
 */
public class FloatingNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The explicit component means only FloatingNotificationService receives this intent.
		Intent serviceIntent = new Intent(context, FloatingNotificationService.class);
		// Only the image name is carried over. A missing extra is passed on as null.
		serviceIntent.putExtra("imageName", intent.getStringExtra("imageName"));
		// From API 26 an app in the background may only start a service that goes to the
		// foreground, as FloatingNotificationService does in onStartCommand.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			context.startForegroundService(serviceIntent);
		} else {
			context.startService(serviceIntent);
		}
	}
}
