package com.mivetro;

import android.app.Activity;

import com.mivetro.utilities.ActivityFactory;
import com.mivetro.utilities.Configuration;
import com.mivetro.utilities.InvokeListenerMethods;

/**
 * The start that Unity calls once, from the game's activity: the SDK learns the app id and the
 * activity, and every ad callback goes to the Unity object named here.
 */
public class MiveTro {
    /**
     * A second call registers lifecycle callbacks on the new activity's application and returns a
     * new manager. The stored UID stays the same.
     */
    public static InterstitialManager initialize(Activity activity, String appId, String listenerObjectName) {
        Configuration.getInstance().initialize(activity, appId);
        ActivityFactory.getInstance().initialize(activity);
        return new InterstitialManager(new InvokeListenerMethods(listenerObjectName));
    }
}
