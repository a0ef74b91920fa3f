/*
 * Queues watched-ad events on one worker thread, so they go out one at a time in submit order and
 * the caller never waits on the network. Each task builds {"watchedAd": {...}} from Configuration
 * and its arguments and posts it through HTTPRequest. A failed post is logged and not retried, and
 * an exception goes to Profiling.
 */
package com.mivetro.utilities.analytics;

import com.mivetro.constants.AdType;
import com.mivetro.profiling.Profiling;
import com.mivetro.utilities.Configuration;
import com.mivetro.utilities.Log;
import com.mivetro.utilities.net.HTTPRequest;
import com.mivetro.utilities.net.ResponceEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends the SDK's events to the ad server, off the caller's thread, in order.
 */
public class EventSender {
    private static EventSender instance;
    /**
     * A single thread, so tasks run in the order they were submitted.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    public static synchronized EventSender getInstance() {
        if (instance == null) {
            instance = new EventSender();
        }
        return instance;
    }

    public void sendWatchedAd(final String placementId, final String adId, final AdType adType) {
        service.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("appId", Configuration.getInstance().getAppID());
                    json.put("randomUID", Configuration.getInstance().getRandomUID());
                    json.put("appUserId", Configuration.getInstance().getAppUserId());
                    json.put("placementId", placementId);
                    // The ordinal is sent, so Interstitial goes out as 0.
                    json.put("adType", adType.ordinal());
                    // With no ad id, the key is left out rather than sent as null.
                    if (adId != null) {
                        json.put("adId", adId);
                    }

                    JSONObject jsonEvent = new JSONObject();
                    jsonEvent.put("watchedAd", json);
                    ResponceEntity response = HTTPRequest.sendRequest(jsonEvent.toString());
                    // A null response means no answer arrived at all, for example after a timeout.
                    if (response == null || response.code != 200) {
                        Log.log("[EventSender][sendWatchedAd] Error send watched ad event.");
                    }
                } catch (Exception e) {
                    Profiling.sendEvent("Error", "EventSender", "sendWatchedAd", e.getMessage());
                }
            }
        });
    }
}
