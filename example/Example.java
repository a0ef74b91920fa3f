/*
 * Drives each plug-in in turn from one Robolectric-built game activity: ads, back office,
 * screenshot sharing, push, floating notification and install referrer. Robolectric runs queued
 * main-thread work only when told to, so waitFor polls a condition and idles the main looper
 * between tries, letting callbacks from background threads land. AdServer on port 8381 and
 * BackOfficeServer on port 8380 answer the SDKs' HTTP calls and record what they receive. Where
 * Android would act by itself (starting an activity or service, firing an alarm, delivering a
 * broadcast), each section does that step by hand and then prints what came back.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.mivetro.InterstitialManager;
import com.mivetro.MiveTro;
import com.mivetro.R;
import com.mivetro.interstitial.InterstitialActivity;
import com.plugin.zenvetix.androidssobserver.JavaImageData;
import com.plugin.zenvetix.androidssobserver.JavaSSBridge;
import com.plugin.zenvetix.androidssobserver.JavaSSHandler;
import com.unity3d.player.UnityPlayerActivity;
import com.zenvetix.piratesails.NotificationManager;
import com.zenvetix.piratesails.PushMessagingService;
import com.zenvetix.piratesailstools.FloatingNotificationService;
import com.zenvetix.piratesailstools.NotificationTools;
import com.zenvetix.sm_referrers.ReferrerReceiver;

import device.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import play.war.backoffice.BackOffice;
import play.war.backoffice.CustomParams;

import server.AdServer;
import server.BackOfficeServer;

/**
 * Plays the host's part: Unity's game activity calls each plug-in as the game's scripts do, and
 * Android's part is played where the code waits for it. Prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * The activity every section uses as its context; run sets it before calling any section.
     */
    private UnityPlayerActivity game;

    /**
     * Tries the condition up to 1500 times, sleeping 10 ms before each retry, so about 15 s in
     * all. A condition that is already true costs no wait. When time runs out it returns without
     * failing, and the section goes on.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            // Runs whatever has been posted to the main thread, such as listener callbacks and
            // broadcasts; without it those would stay queued and the condition could never turn
            // true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        // setupActivity takes the activity through create, start and resume, so it is running,
        // which is what ActivityFactory.initialize assumes when it sets its started count to 1.
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        ads();
        backOffice();
        screenshot();
        push();
        floatingNotification();
        referrer();
    }

    private void ads() throws Exception {
        System.out.println("== Interstitial ads");
        AdServer server = new AdServer(8381);
        // Gives StatFs 1000 available blocks for the files directory, so that ResourceManager's
        // free-space check before a download has figures to compare against the content length.
        ShadowStatFs.registerStats(game.getFilesDir(), 1000, 1000, 1000);
        // Every ad callback is sent to the Unity object named "AdsListener".
        InterstitialManager ads = MiveTro.initialize(game, "demo-app", "AdsListener");

        ads.cacheInterstitial("main_menu");
        // Caching downloads on a background thread, so the section polls for readiness; the method
        // name is spelled as the SDK declares it.
        waitFor(() -> ads.isReadyInterstital("main_menu"));
        ads.showInterstitial("main_menu");
        // Robolectric records the started intent instead of launching it, so the ad screen is
        // built here from that intent, which carries the image path extra.
        Intent started = shadowOf(game).getNextStartedActivity();
        ActivityController<InterstitialActivity> ad = Robolectric.buildActivity(InterstitialActivity.class, started).setup();
        // A tap on the ad image, which InterstitialActivity reports through its listener's
        // tapTarget.
        ad.get().findViewById(R.id.fullScreenImageButton).performClick();
        // The click is reported before the browser starts, so the wait is for the browser.
        waitFor(() -> shadowOf(ad.get()).peekNextStartedActivity() != null);
        // peek only looks at the started intent; getNext takes it, so it is read once.
        System.out.println("browser opened: " + shadowOf(ad.get()).getNextStartedActivity().getDataString());
        // The close tap sets closeTapped, so the destroy below is not reported as a forced one.
        ad.get().findViewById(R.id.closeButton).performClick();
        // The stop also makes ActivityFactory lower its started count.
        ad.pause().stop().destroy();
        System.out.println("ad server got: " + server.requests);
        server.stop();
    }

    private void backOffice() throws Exception {
        System.out.println("== Analytics and purchases");
        BackOfficeServer server = new BackOfficeServer(8380);
        // Prints whether the back office's initialization succeeded.
        BackOffice.setListener(success -> System.out.println("onInitialize(" + success + ")"));
        BackOffice.appOpen(game, game.getPackageName());
        BackOffice.setGameUserId("captain-42");
        BackOffice.sendEvent("level_up", new CustomParams().put("level", 5));
        BackOffice.purchase(4.99, "USD", "gold_chest", "tx-1001");
        BackOffice.validatePurchase("{\"orderId\":\"GPA.1234\"}", "signature",
                (orderId, status) -> System.out.println("onValidatePurchase(" + orderId + ", " + status + ")"));
        BackOffice.setReferrer("utm_source=demo");
        // Waits until the server has recorded exactly one "update_settings" event, after the calls
        // above have been made in the order a game would make them.
        waitFor(() -> server.events("update_settings").size() == 1);
        System.out.println("install UID: " + BackOffice.getInstallUID());
        // Iterates a copy taken with toArray rather than the live collection.
        for (Object event : server.events.toArray()) {
            System.out.println("server got: " + event);
        }
        server.stop();
    }

    private void screenshot() throws Exception {
        System.out.println("== Screenshot sharing");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        JavaSSBridge.registerJavaSSObserver(new JavaSSHandler() {
            // Answers the permission check at once by reporting the permission as granted.
            public void onCheckPermission() {
                System.out.println("onCheckPermission: granted");
                JavaSSBridge.onPermissonGranted();
            }

            public void onSSWasTaken(JavaImageData image) {
                System.out.println("onSSWasTaken: " + image.Buffer.length + " PNG bytes; sharing it");
                // The Facebook SDK is initialized before the image is handed to the share bridge.
                FacebookSdk.sdkInitialize(game);
                JavaSSBridge.shareImageToFB(image.Buffer);
            }
        }, message -> System.out.println("log: " + message));

        // The user takes a screenshot: the device saves it and adds it to the media store.
        File file = new File(game.getExternalFilesDir(null), "Pictures/Screenshots/Screenshot_2026.png");
        // The Screenshots folder does not exist yet, so it is created first.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // An 8 by 8 bitmap written as PNG; quality 100 has no effect for lossless PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The time taken is set one second after now, so it is later than the moment the observer
        // was registered.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + 1000);
        // The insert notifies content observers on the images URI, which is how the screenshot is
        // noticed.
        game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // ShareDialog.shown gains an entry once a share dialog has been shown.
        waitFor(() -> !ShareDialog.shown.isEmpty());
        JavaSSBridge.UnregisterJavaSSObserver();
    }

    private void push() {
        System.out.println("== Push notifications");
        NotificationManager.init();
        System.out.println("token: " + NotificationManager.getToken() + ", enabled: " + NotificationManager.isNotificationEnabled());
        // The notification is read back below under id 12, the push_id sent here.
        RemoteMessage message = new RemoteMessage.Builder("game")
                .addData("body_loc_key", "Push_ScoutChestReady")
                .addData("body_loc_args", "[\"500 gold\"]")
                .addData("push_id", "12")
                .build();
        // Creates the service and hands it the message directly, in the place of Firebase
        // delivering it.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(message);
        android.app.NotificationManager manager = (android.app.NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(12);
        System.out.println("notification 12 on channel " + shown.getChannelId() + ", custom view: " + (shown.contentView != null));
        NotificationManager.removeLocalNotifications();
        // Counts the notifications still posted after the removal.
        System.out.println("after removeLocalNotifications: " + shadowOf(manager).size());
    }

    private void floatingNotification() throws Exception {
        System.out.println("== Floating notification");
        // Grants the overlay permission, which hasPermissions then reports.
        ShadowSettings.setCanDrawOverlays(true);
        NotificationTools tools = new NotificationTools();
        tools.setDebug(true);
        System.out.println("hasPermissions: " + tools.hasPermissions());
        tools.scheduleNotification(5, "Push_ScoutChestReady");

        // The alarm fires; Android starts the service that the receiver asks for.
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // Robolectric never fires alarms, so the next scheduled alarm's PendingIntent is sent by
        // hand.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // Idling delivers the alarm's broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The service the receiver asked for is only recorded, so it is built and started here
        // from that intent.
        Intent service = shadowOf(game.getApplication()).getNextStartedService();
        // startCommand passes flags 0 and start id 1.
        FloatingNotificationService floating = Robolectric.buildService(FloatingNotificationService.class, service).create().startCommand(0, 1).get();
        System.out.println("foreground: " + shadowOf(floating).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        System.out.println("overlay shown with " + service.getStringExtra("imageName"));
    }

    private void referrer() {
        System.out.println("== Install referrer");
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(game.getPackageName());
        // Sends the store's install-referrer broadcast to this package only, with the referrer in
        // the "sm_referrer" extra.
        game.sendBroadcast(intent.putExtra("sm_referrer", "utm_source=store"));
        // The broadcast is delivered to the receiver only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getReferrer: " + ReferrerReceiver.getReferrer(game));
    }
}
