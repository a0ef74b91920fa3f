/*
 * Builds the ad screen from two local files: the image whose path arrives in the
 * Constants.FileName extra, and the close-button image kept under the name ResourceManager derives
 * from the configured close-button URL. Taps made before any listener is set are dropped.
 * closeTapped ties the close tap to onDestroy, so a close made with the button is reported only
 * once, as tapClose.
 */
package com.mivetro.interstitial;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mivetro.R;
import com.mivetro.constants.Constants;
import com.mivetro.utilities.Configuration;
import com.mivetro.utilities.resources.ResourceManager;

/**
 * Shows the downloaded ad image and close button. A tap on the image or the close button goes to
 * the listener; a destroy that no close tap caused (back key, the system) is reported as forced.
 */
public class InterstitialActivity extends Activity {
    private InterstitialActivityListener listener;
    private boolean closeTapped;

    public void setListener(InterstitialActivityListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_layout);

        ImageButton image = (ImageButton) findViewById(R.id.fullScreenImageButton);
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, and the button
        // is then left without an image.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(Constants.FileName)));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.tapTarget();
                }
            }
        });

        ImageButton close = (ImageButton) findViewById(R.id.closeButton);
        // The path comes from the same URL-to-name rule the downloader uses, so the image appears
        // only if that URL was downloaded before.
        String closePath = ResourceManager.getInstance().pathToFileFromURL(Configuration.getInstance().getCloseButtonURL());
        close.setImageBitmap(BitmapFactory.decodeFile(closePath));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener is told, so that onDestroy skips the forced report for
                // this close.
                closeTapped = true;
                if (listener != null) {
                    listener.tapClose();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For example, a back-key exit leaves closeTapped false and is reported as
        // forceDestroyedActivity; a close-button exit reports nothing here.
        if (!closeTapped && listener != null) {
            listener.forceDestroyedActivity();
        }
    }
}
