/*
 * Callbacks from the ad screen: image tap, close tap, destroy without close.
 */
package com.mivetro.interstitial;

public interface InterstitialActivityListener {
    void tapTarget();

    void tapClose();

    void forceDestroyedActivity();
}
