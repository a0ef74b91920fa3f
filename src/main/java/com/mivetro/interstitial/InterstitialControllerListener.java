/*
 * Tells an InterstitialController's owner that its ad was hidden or failed.
 */
package com.mivetro.interstitial;

import com.mivetro.AdError;

public interface InterstitialControllerListener {
    void hide(InterstitialController viewController);

    void error(InterstitialController viewController, AdError error);
}
