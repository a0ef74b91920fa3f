package com.mivetro.utilities;

import com.mivetro.AdError;
import com.unity3d.player.UnityPlayer;

/**
 * Hands each ad callback to the Unity object named at start: the method is the callback's name,
 * the message the placement id, and for a failure the placement id and the error, split by ';'.
 */
public class InvokeListenerMethods {
    /**
     * One Unity object per instance, and every placement's callbacks go to it.
     */
    private String listenerObjectName;

    public InvokeListenerMethods(String listenerObjectName) {
        this.listenerObjectName = listenerObjectName;
    }

    /**
     * Unity takes the object name, the method name and one string message.
     */
    private void send(String method, String message) {
        UnityPlayer.UnitySendMessage(listenerObjectName, method, message);
    }

    public void interstitialDidCache(String placementId) {
        send("interstitialDidCache", placementId);
    }

    public void interstitialDidFailToLoad(String placementId, AdError error) {
        // The error's name is sent, not its index, e.g. "main_menu;ErrorNoFill".
        send("interstitialDidFailToLoad", placementId + ";" + error.name());
    }

    public void interstitialWindowWillDisplay(String placementId) {
        send("interstitialWindowWillDisplay", placementId);
    }

    public void interstitialWindowDidDisplay(String placementId) {
        send("interstitialWindowDidDisplay", placementId);
    }

    public void interstitialDidClick(String placementId) {
        send("interstitialDidClick", placementId);
    }

    public void interstitialWindowWillClose(String placementId) {
        send("interstitialWindowWillClose", placementId);
    }

    public void interstitialWindowDidClose(String placementId) {
        send("interstitialWindowDidClose", placementId);
    }

    public void interstitialReceiveReward(String placementId) {
        send("interstitialReceiveReward", placementId);
    }
}
