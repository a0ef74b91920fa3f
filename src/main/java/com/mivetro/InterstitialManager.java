/*
 * Keeps one InterstitialController per placement id in a concurrent map and forwards show and
 * cache requests to it, creating the controller on the first request for that id. The manager
 * registers itself as each controller's listener. When a controller reports hide or error, the
 * manager detaches itself and drops the map entry, so the next request for that id builds a fresh
 * controller. Exceptions in show and cache are sent to Profiling and printed, not thrown to the
 * caller.
 */
package com.mivetro;

import com.mivetro.interstitial.InterstitialController;
import com.mivetro.interstitial.InterstitialControllerListener;
import com.mivetro.profiling.Profiling;
import com.mivetro.utilities.InvokeListenerMethods;
import com.mivetro.utilities.Log;

import java.util.concurrent.ConcurrentHashMap;

public class InterstitialManager implements InterstitialControllerListener {
    /**
     * Keyed by placement id. An entry lives from the first show or cache call until its controller
     * calls hide or error.
     */
    private ConcurrentHashMap<String, InterstitialController> controllers =
            new ConcurrentHashMap<String, InterstitialController>();
    /**
     * Handed to every controller created here, and used directly by error to tell the app a load
     * failed.
     */
    private InvokeListenerMethods invoker;

    public InterstitialManager(InvokeListenerMethods invoker) {
        this.invoker = invoker;
    }

    public void showInterstitial(String placementId) {
        try {
            if (placementId == null || placementId.length() == 0) {
                Log.log("[MiveTro][showInterstitial] Error! PlacementId is nil or empty.");
                return;
            }

            // Two threads calling at once for a new id can each build a controller; putIfAbsent
            // keeps the first, and both use it.
            InterstitialController viewController = controllers.get(placementId);
            if (viewController == null) {
                viewController = new InterstitialController();
                viewController.setInvoker(invoker);
                viewController.setPlacementId(placementId);
                viewController.setListener(this);
                InterstitialController cached = controllers.putIfAbsent(placementId, viewController);
                if (cached != null) {
                    viewController = cached;
                }
            }

            // If the controller is not ready, show queues a load and displays the ad when it
            // finishes.
            viewController.show();

        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialManager", "showInterstitial", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an id with no controller, including one already removed by hide or error.
     */
    public boolean isReadyInterstital(String placementId) {
        InterstitialController viewController = controllers.get(placementId);
        if (viewController == null) {
            return false;
        }
        return viewController.isReady();
    }

    /**
     * True if any live controller has had show called and has not since been closed or reset by a
     * server error.
     */
    public boolean isRequestShow() {
        for (InterstitialController controller : controllers.values()) {
            if (controller.isRequestShow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same on-demand creation as showInterstitial, but the controller only loads and does not
     * display.
     */
    public void cacheInterstitial(String placementId) {
        try {
            if (placementId == null || placementId.length() == 0) {
                Log.log("[MiveTro][cacheInterstitial] Error! PlacementId is nil or empty.");
                return;
            }

            InterstitialController viewController = controllers.get(placementId);
            if (viewController == null) {
                viewController = new InterstitialController();
                viewController.setInvoker(invoker);
                viewController.setPlacementId(placementId);
                viewController.setListener(this);
                InterstitialController cached = controllers.putIfAbsent(placementId, viewController);
                if (cached != null) {
                    viewController = cached;
                }
            }

            viewController.cache();

        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialManager", "cacheInterstitial", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Clearing the listener before removing the entry stops the detached controller from calling
     * back into this manager.
     */
    @Override
    public void hide(InterstitialController viewController) {
        try {
            String placementId = viewController.getPlacementId();
            if (placementId != null) {
                viewController.setListener(null);
                controllers.remove(placementId);
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialManager", "hide", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void error(InterstitialController viewController, AdError error) {
        // Unlike hide, this also reports the failure to the app through the invoker. It does
        // nothing if the controller has no placement id.
        String placementId = viewController.getPlacementId();
        if (placementId != null) {
            viewController.setListener(null);
            controllers.remove(placementId);
            invoker.interstitialDidFailToLoad(placementId, error);
        }
    }

}
