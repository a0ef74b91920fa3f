package com.plugin.zenvetix.androidssobserver;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Watches the media store's images and reports each change to the bridge, on the handler's thread.
 */
public class JavaSSObserver extends ContentObserver
{
    public JavaSSObserver(Handler _handler)
    {
        super(_handler);
    }

    @Override
    public void onChange(boolean _selfChange, Uri _uri)
    {
        // _selfChange is not looked at, so every change to the watched images is passed on with
        // its URI.
        JavaSSBridge.onCheckPermissionCallback(_uri);
    }
}
