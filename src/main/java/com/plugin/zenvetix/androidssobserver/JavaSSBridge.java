/*
 * Static bridge between Unity and Android screenshot detection. Registration stores the Unity-side
 * handler and logger, resets the pause and resume times that JavaImageLoader compares capture
 * times against, and sets up a media-store observer once. Results from the loader and from
 * permission checks are posted through a Handler created on the registering thread, where they
 * reach the handler. A permission result stores a uri, and a later grant starts the loader with
 * it.
 */
package com.plugin.zenvetix.androidssobserver;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;

public final class JavaSSBridge
{
    public static void registerJavaSSObserver(JavaSSHandler _handler, JavaLogHandler _debug)
    {
        // Later calls replace the handler and logger, but because the Handler is already set, they
        // register no second observer.
        mJavaSSHandler = _handler;
        mDebug = _debug;
        LastPauseTime = Calendar.getInstance().getTime();
        LastResumeTime = Calendar.getInstance().getTime();

        if(mUnityMainThreadHandler == null)
        {
            // The Handler binds to the calling thread's Looper, so registration must run on a
            // thread that has one; every callback is later posted there.
            mUnityMainThreadHandler = new Handler();
            mContentResolver = UnityPlayer.currentActivity.getContentResolver();
            mContentObserver = new JavaSSObserver(mUnityMainThreadHandler);

            // The true flag also delivers changes for uris under the external images collection.
            mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
        }
    }

    // Loads the image for the uri stored by the last permission check
    public static void onPermissonGranted()
    {
        // A null stored uri makes the loader search the whole external image collection.
        new JavaImageLoader(mContentResolver).execute(mPermissionUri);
    }

    // Records the time the app was last paused or resumed
    public static void onApplicationPause(boolean _isPause)
    {
        // JavaImageLoader reads these times: a capture less than a minute before the pause, or
        // after the resume, qualifies.
        if(_isPause)
        {
            LastPauseTime = Calendar.getInstance().getTime();
        }
        else
        {
            LastResumeTime = Calendar.getInstance().getTime();
        }
    }

    public static void shareImageToFB(byte[] _byteArray)
    {
        // Does nothing if the Facebook SDK is not initialized or the dialog cannot show photo
        // content.
        if(FacebookSdk.isInitialized() && ShareDialog.canShow(SharePhotoContent.class))
        {
            Bitmap image =  BitmapFactory.decodeByteArray(_byteArray, 0, _byteArray.length);

            SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

            ShareDialog.show(UnityPlayer.currentActivity, content);
        }
    }

    public static void runOnUnityThread(Runnable _action)
    {
        // Actions are dropped silently before registration or when null.
        if(mUnityMainThreadHandler != null && _action != null)
        {
            mUnityMainThreadHandler.post(_action);
        }
    }

    public static void onSSWasTakenCallback(final byte[] _bitmap)
    {
        runOnUnityThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mJavaSSHandler != null)
                {
                    mDebug.logMessage("JavaSSBridge: onSSWasTakenCallback");

                    // The byte array is wrapped as it is, without copying.
                    mJavaSSHandler.onSSWasTaken(new JavaImageData(_bitmap));
                }
                else
                {
                    mDebug.logMessage("JavaSSBridge: mJavaSSHandler == null");
                }
            }
        });
    }

    public static void onCheckPermissionCallback(Uri _result)
    {
        // Stored before posting, so a later onPermissonGranted call loads this uri.
        mPermissionUri = _result;

        runOnUnityThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mJavaSSHandler != null)
                {
                    mDebug.logMessage("JavaSSBridge: onCheckPermissionCallback");

                    mJavaSSHandler.onCheckPermission();
                }
                else
                {
                    mDebug.logMessage("JavaSSBridge: mJavaSSHandler == null");
                }
            }
        });
    }

    public static void UnregisterJavaSSObserver()
    {
        mContentResolver.unregisterContentObserver(mContentObserver);
    }

    /**
     * Public so JavaImageLoader can read them; both start at registration time.
     */
    public static Date LastPauseTime;
    public static Date LastResumeTime;

    private static Handler mUnityMainThreadHandler;
    private static JavaSSHandler mJavaSSHandler;
    private static ContentResolver mContentResolver;
    private static JavaSSObserver mContentObserver;
    public static JavaLogHandler mDebug;

    private static Uri mPermissionUri;
}
