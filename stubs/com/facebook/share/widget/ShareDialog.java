package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's share dialog (the share service is not rebuilt here): photo posts
 * can be shown, and each one shown is printed and kept.
 */
public class ShareDialog {
    public static final List<SharePhotoContent> shown = Collections.synchronizedList(new ArrayList<SharePhotoContent>());

    public static boolean canShow(Class<?> contentType) {
        return contentType == SharePhotoContent.class;
    }

    public static void show(Activity activity, SharePhotoContent content) {
        // Prints and keeps the content instead of showing a dialog as the Facebook SDK does.
        System.out.println("ShareDialog: sharing " + content.getPhotos().size() + " photo(s) from " + activity.getClass().getSimpleName());
        shown.add(content);
    }
}
