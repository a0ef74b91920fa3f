/*
 * Turns an incoming Firebase data message into a custom-layout system notification. Send reads
 * body_loc_key and uses it three ways: as the name of a color and of a drawable for the layout
 * images, and as a string resource key for the text, which is then formatted with the JSON array
 * in body_loc_args. The title is always the app label. The push_id value picks the notification
 * id, so a later push with the same id replaces the earlier one. On Android O and later, the
 * pirates_notifications channel is created on first use before the notification is built.
 */
package com.zenvetix.piratesails;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationSender {
    private Context mContext;

    public NotificationSender(Context context) {
        mContext = context;
    }

    public void Send(RemoteMessage remoteMessage) {
        String messageId = GetMessageId(remoteMessage);
        // A message without body_loc_key gets the literal "" from GetMessageId and posts nothing.
        if (messageId == "") { return; }
        // getIdentifier returns 0 when no resource of that name and type exists; for example, key
        // Push_X needs color/Push_X and drawable/Push_X to fill the background and picture.
        int colorID = mContext.getResources().getIdentifier(messageId, "color", mContext.getPackageName());
        int iconID = mContext.getResources().getIdentifier(messageId, "drawable", mContext.getPackageName());
        int appIcon = mContext.getResources().getIdentifier("app_icon", "mipmap", mContext.getPackageName());
        RemoteViews views = new RemoteViews(mContext.getPackageName(),R.layout.custom_notification_small);
        views.setInt(R.id.background_image, "setImageResource", colorID);
        views.setInt(R.id.notification_image, "setImageResource", iconID);
        views.setInt(R.id.image_icon_app, "setImageResource", appIcon);
        views.setCharSequence(R.id.notification_title, "setText", GetLocalizedTitle(remoteMessage));
        views.setCharSequence(R.id.notification_text, "setText", GetLocalizedText(remoteMessage));

        // Create the notification
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mContext, UnityPlayerActivity.class);
        // Tapping opens UnityPlayerActivity; because request code 0 and the same intent are used
        // each time, every notification resolves to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0 /* Request code */, intent, 0);

        NotificationCompat.Builder builder;

        // From Android O, a notification needs a channel id, and the channel must exist before
        // notify is called.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CreateNotificationChannel(notificationManager);
            builder = new NotificationCompat.Builder(mContext, "pirates_notifications");
        } else {
            builder = new NotificationCompat.Builder(mContext);
        }

        // The same RemoteViews serves as both the collapsed and the expanded content inside the
        // system decoration, and auto-cancel removes the notification when it is tapped.
        builder.setSmallIcon(R.drawable.notif_icon)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(views)
                .setCustomBigContentView(views)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setAutoCancel(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        }

        // A repeated push_id replaces the shown notification; messages without push_id all use id
        // 1 and so replace each other.
        notificationManager.notify(GetId(remoteMessage), builder.build());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void CreateNotificationChannel(android.app.NotificationManager notificationManager) {

        // The early return lets Send call this on every message while the channel is created only
        // once.
        NotificationChannel channel = notificationManager.getNotificationChannel("pirates_notifications");

        if (channel != null) {
            return;
        }

        channel = new NotificationChannel("pirates_notifications", "Pirate Sails", android.app.NotificationManager.IMPORTANCE_DEFAULT);

        channel.enableVibration(true);
        channel.setShowBadge(true);

        notificationManager.createNotificationChannel(channel);
    }

    private String GetMessageId(RemoteMessage remoteMessage) {
        if (!remoteMessage.getData().containsKey("body_loc_key")) {
            return "";
        }
        return remoteMessage.getData().get("body_loc_key");
    }

    private String GetLocalizedTitle(RemoteMessage remoteMessage) {
        // The message is ignored; the title is always the application label.
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }

    private String GetLocalizedText(RemoteMessage remoteMessage) {
        if (!remoteMessage.getData().containsKey("body_loc_key")) {
            return "";
        } else {
            String messageKey = remoteMessage.getData().get("body_loc_key");

            // A missing key is only logged; getString then yields "" and the notification shows
            // empty text.
            if (mContext.getResources().getIdentifier(messageKey, "string", mContext.getPackageName()) == 0) {
                Log.e("###", "Can't find locale for key:" + messageKey);
            }

            String localizedText = getString(messageKey);

            if (!remoteMessage.getData().containsKey("body_loc_args")) {
                return localizedText;
            }

            // body_loc_args is a JSON array whose items fill the format specifiers in order; for
            // example, "Ship %1$s ready in %2$s" with ["Brig","5m"] gives "Ship Brig ready in 5m".
            String args = remoteMessage.getData().get("body_loc_args");
            try {
                JSONArray jsonArray = new JSONArray(args);

                String[] argsStr = new String[jsonArray.length()];

                for(int i = 0, count = jsonArray.length() ; i< count; i++){
                    argsStr[i] = jsonArray.getString(i);
                }

                localizedText = String.format(localizedText, (Object[])argsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return localizedText;
        }
    }

    private int GetId(RemoteMessage remoteMessage) {
        if (!remoteMessage.getData().containsKey("push_id")) {
            return 1;
        }
        // A non-numeric push_id makes parseInt throw NumberFormatException out of Send.
        return Integer.parseInt(remoteMessage.getData().get("push_id"));
    }

    /**
     * Returns "" when no string resource named key exists, instead of throwing.
     */
    private String getString(String key) {
        int localeID = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
        if (localeID == 0) { return ""; }
        return mContext.getResources().getString(localeID);
    }
}
