package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's game activity: it becomes UnityPlayer.currentActivity when created.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
