/*
 * Robolectric tests of JavaSSBridge: each saved image is added to the media store served by
 * MediaStoreProvider, which fires the registered observer, and the handler counts permission
 * checks and collects the screenshots handed back after onPermissonGranted. A second test checks
 * that sharing to Facebook waits for the SDK to be initialised.
 */
package com.plugin.zenvetix.androidssobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayerActivity;

import device.MediaStoreProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    /**
     * Filled by the handler with each image the bridge reports; permissionChecks counts each time
     * the bridge asks for permission.
     */
    private final List<JavaImageData> taken = new ArrayList<JavaImageData>();
    private int permissionChecks;

    private final JavaSSHandler handler = new JavaSSHandler() {
        public void onSSWasTaken(JavaImageData result) { taken.add(result); }
        public void onCheckPermission() { permissionChecks++; }
    };

    /** The device saves an image and adds its row to the media store. */
    private void saveImage(UnityPlayerActivity activity, String folder, String name, long takenAt) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), folder + "/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, takenAt);
        // The insert notifies observers of the images URI, so each call here makes the bridge ask
        // for permission once.
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void waitForLoader() throws Exception {
        // Waits up to 200 times 10 ms, about 2 seconds, while idling the main looper, and returns
        // without asserting, so tests can also check that nothing arrived.
        for (int i = 0; i < 200 && taken.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewScreenshotReachesUnityUntilUnregisteredAndOtherImagesDoNot() throws Exception {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        JavaSSBridge.registerJavaSSObserver(handler, message -> { });

        // A fresh image outside the Screenshots folder: it triggers a permission check but, once
        // granted, no screenshot is reported.
        saveImage(activity, "Pictures/Camera", "IMG_1.png", System.currentTimeMillis() + 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, permissionChecks);
        JavaSSBridge.onPermissonGranted();
        waitForLoader();
        assertTrue(taken.isEmpty());

        // Taken long before the last resume and pause: an old screenshot, not this session's.
        saveImage(activity, "Pictures/Screenshots", "Screenshot_0.png", System.currentTimeMillis() - 600000);
        shadowOf(Looper.getMainLooper()).idle();
        JavaSSBridge.onPermissonGranted();
        waitForLoader();
        assertTrue(taken.isEmpty());

        saveImage(activity, "Pictures/Screenshots", "Screenshot_1.png", System.currentTimeMillis() + 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Three images inserted, three checks, one per insert.
        assertEquals(3, permissionChecks);
        JavaSSBridge.onPermissonGranted();
        waitForLoader();
        assertEquals(1, taken.size());
        byte[] png = taken.get(0).Buffer;
        // Decoding the first four bytes as ISO-8859-1 maps each byte to one character, so this
        // compares them with the PNG file signature.
        assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));

        JavaSSBridge.UnregisterJavaSSObserver();
        saveImage(activity, "Pictures/Screenshots", "Screenshot_2.png", System.currentTimeMillis() + 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // After unregistering, a new screenshot no longer reaches the bridge, so the count stays
        // at 3.
        assertEquals(3, permissionChecks);
    }

    @Test
    public void sharingSendsThePhotoToTheShareDialogOnceTheSdkIsInitialized() throws Exception {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        JavaSSBridge.shareImageToFB(png.toByteArray());
        // Before FacebookSdk.sdkInitialize the share is dropped, not queued: after initialising,
        // exactly one dialog has been shown.
        assertTrue(ShareDialog.shown.isEmpty());

        FacebookSdk.sdkInitialize(activity);
        JavaSSBridge.shareImageToFB(png.toByteArray());
        assertEquals(1, ShareDialog.shown.size());
        // The photo in the dialog is the 4 by 4 bitmap decoded back from the shared PNG bytes.
        assertEquals(4, ShareDialog.shown.get(0).getPhotos().get(0).getBitmap().getWidth());
    }
}
