/*
 * Loads one interstitial ad for a placement and shows it in an InterstitialActivity. cache or show
 * queues requestAd on a single-thread executor. requestAd posts a getInterstitial request;
 * loadAdResource reserves and downloads the ad image and the close button; finishLoadingResources
 * marks the ad ready and displays it if show was asked for. Failed requests are retried after
 * Constants.DelayRepeatRequest, and the retry waits for a resume when the app is not running.
 * Closing through the close button or a forced activity destroy notifies the listener, releases
 * reserved files and shuts the executor down.
 */
package com.mivetro.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mivetro.AdError;
import com.mivetro.constants.AdType;
import com.mivetro.constants.Constants;
import com.mivetro.profiling.Profiling;
import com.mivetro.utilities.ActivityFactory;
import com.mivetro.utilities.ActivityFactoryListener;
import com.mivetro.utilities.ActivityResumeListener;
import com.mivetro.utilities.Configuration;
import com.mivetro.utilities.InvokeListenerMethods;
import com.mivetro.utilities.Log;
import com.mivetro.utilities.analytics.EventSender;
import com.mivetro.utilities.net.HTTPRequest;
import com.mivetro.utilities.net.ResponceEntity;
import com.mivetro.utilities.resources.ArrayLoaderHelper;
import com.mivetro.utilities.resources.DownloadFileInfo;
import com.mivetro.utilities.resources.IArrayLoaderHelperListener;
import com.mivetro.utilities.resources.LoadError;
import com.mivetro.utilities.resources.ReserveManager;
import com.mivetro.utilities.resources.ResourceManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class InterstitialController implements IArrayLoaderHelperListener, ActivityFactoryListener, InterstitialActivityListener, ActivityResumeListener {

    private String placementId;

    /**
     * Server response for the current ad. It supplies imageURL for display, adId for analytics and
     * clicks, and targetURL for clicks.
     */
    private JSONObject jsonAd;
    /**
     * Set once a clickAd request succeeds. Later taps open the target without another request, and
     * a forced close grants the reward only when this is set.
     */
    private boolean alreadySendTap;
    /**
     * File names reserved in ReserveManager for the current ad; null when nothing is reserved.
     */
    private ArrayList<String> reservedNames = null;

    private InterstitialControllerListener listener;

    private boolean ready;
    private boolean loading;
    private boolean showing;

    /**
     * Set by show so that the ad is displayed as soon as loading finishes. Cleared when displayed
     * or when the server answers with an error.
     */
    private boolean showAfterCached;
    /**
     * Read by the manager's isRequestShow. Cleared on close, on forced destroy and on a server
     * error response.
     */
    private boolean requestShow;

    /**
     * Checked by click so that a clickAd response arriving after the user closed the ad does not
     * open the target.
     */
    private boolean tapClose;
    /**
     * True while a clickAd request is in flight, so repeated taps do not send duplicates.
     */
    private boolean tapAd;

    /**
     * Set when a retry came due while the app was not running; resume uses it to restart the
     * retry.
     */
    private boolean waitResumeForRequest;

    /**
     * True from submitting a request task until that task starts. cache and show refuse to queue
     * another while it is set.
     */
    private boolean hasWaitedProcess;

    /**
     * Reference to this controller used inside the retry task to register for resume events;
     * cleared by destroy.
     */
    private InterstitialController instance = this;

    private InvokeListenerMethods invoker;

    private ArrayLoaderHelper loaderHelper;

    /**
     * One thread runs ad requests, retry delays and click requests in submission order, so a retry
     * sleep delays everything queued behind it.
     */
    private ExecutorService service;

    private InterstitialActivity interstitialActivity;

    public InterstitialController() {
        service = Executors.newSingleThreadExecutor();
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InterstitialControllerListener listener) {
        this.listener = listener;
    }

    public void setInvoker(InvokeListenerMethods invoker) {
        this.invoker = invoker;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns without queuing anything if an ad is ready, loading, showing or already queued;
     * otherwise queues requestAd.
     */
    public void cache() {
        if (ready) {

            Log.log("[InterstatialViewController][cache] Warning: Invoke cache, when interstitial is ready.");
            return;
        }
        if (loading) {
            Log.log("[InterstatialViewController][cache] Warning: Invoke cache twice, interstitial now loading...");
            return;
        }
        if (showing) {
            Log.log("[InterstatialViewController][cache] Warning: Invoke cache, during interstitial showing.");
            return;
        }
        if (hasWaitedProcess) {
            Log.log("[InterstatialViewController][cache] Warning: Has waiting process.");
            return;
        }

        try {
            hasWaitedProcess = true;
            service.submit(new Runnable() {
                @Override
                public void run() {
                    hasWaitedProcess = false;
                    requestAd();
                }
            });
        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialController", "cache", e.getMessage());
            e.printStackTrace();
        }
    }

    public void show() {
        if (showing) {
            Log.log("[InterstatialViewController][show] Warning: Invoke show, during interstitial showing.");
            return;
        }

        showAfterCached = true;
        requestShow = true;
        // The flags set above are kept, so finishLoadingResources displays the ad when the current
        // load ends.
        if (loading) {
            return;
        }
        if (hasWaitedProcess) {
            Log.log("[InterstatialViewController][show] Warning: Has waiting process.");
            return;
        }

        // Nothing ready and nothing queued: start a load, and showAfterCached displays the result.
        if (!ready) {
            try {
                hasWaitedProcess = true;
                service.submit(new Runnable() {
                    @Override
                    public void run() {
                        hasWaitedProcess = false;
                        requestAd();
                    }
                });
            } catch (Exception e) {
                Profiling.sendEvent("Error", "InterstitialController", "show", e.getMessage());
                e.printStackTrace();
            }
        } else {
            showReadyInterstitial();
        }
    }

    public boolean isRequestShow() {
        return requestShow;
    }

    private void showReadyInterstitial() {
        try {
            // Returning here leaves ready and showAfterCached unchanged, so a later show can still
            // display the loaded ad.
            if (!ActivityFactory.getInstance().isRunning()) {
                Log.log("[InterstitialController][showReadyInterstitial] App don't running");
                return;
            }

            showing = true;

            showAfterCached = false;
            // Clearing ready makes the loaded ad display only once; another show needs a new load.
            ready = false;
            tapClose = false;

            String imageInterstitial = jsonAd.getString("imageURL");
            Hashtable<String, String> extra = new Hashtable<String, String>();
            // The activity receives the local file path of the downloaded image, not the URL.
            extra.put(Constants.FileName, ResourceManager.getInstance().pathToFileFromURL(imageInterstitial));
            if (invoker != null) {
                invoker.interstitialWindowWillDisplay(placementId);
            }
            // The new activity is delivered back through created, which stores it and attaches
            // this controller as its listener.
            ActivityFactory.getInstance().createActivity(InterstitialActivity.class, extra, this);

        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialController", "showReadyInterstitial", e.getMessage());
            Log.log("[InterstatialViewController][showReadyInterstitial] Error show Interstitial.");
        }
    }

    /**
     * Runs on the executor thread, so the blocking HTTP call never runs on the caller's thread.
     */
    private void requestAd() {
        try {
            // The request is happening now, so any pending wait for resume no longer applies.
            waitResumeForRequest = false;
            if (loading) {
                Log.log("[InterstatialViewController][requestAd] Cancel, loading...");
                return;
            }

            loading = true;

            // Request body has the form {"getInterstitial": {appId, randomUID, placementId,
            // orientation}}.
            JSONObject json = new JSONObject();
            json.put("appId", Configuration.getInstance().getAppID());
            json.put("randomUID", Configuration.getInstance().getRandomUID());
            json.put("placementId", placementId);
            json.put("orientation", Configuration.getInstance().getCurrentOrientation());

            JSONObject jsonInterstitial = new JSONObject();
            jsonInterstitial.put("getInterstitial", json);

            ResponceEntity response = HTTPRequest.sendRequest(jsonInterstitial.toString());
            // Only a 200 response with data counts as success; anything else schedules a retry.
            if (response != null && response.code == 200 && response.data != null) {
                loadAdResource(response.data);
            } else {
                Log.log("[InterstatialViewController][requestAd] Error request interstitial ad.");
                repeatRequestAfterError();
            }

        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialController", "requestAd", e.getMessage());
            Log.log("[InterstatialViewController][requestAd] Error = " + e.getMessage());
            repeatRequestAfterError();
        }
    }

    private void loadAdResource(JSONObject json) {
        try {
            if (json == null) {
                Profiling.sendEvent("Error", "InterstitialController", "loadAdResource",
                        "Error! Json Ad can't equals nil");
                Log.log("[InterstatialViewController][loadAdResource] Error! Json Ad can't equals nil.");
                repeatRequestAfterError();
                return;
            }

            jsonAd = json;

            // A server error response is final: all flags are reset, the app is told the load
            // failed and no retry is scheduled.
            if (json.has("error")) {
                loading = false;
                ready = false;
                showing = false;
                showAfterCached = false;
                requestShow = false;

                int errorCode = json.getInt("error");
                // The error value is used as an index into AdError by ordinal, so a value n picks
                // the constant at zero-based position n.
                AdError error = AdError.values()[errorCode];
                if (invoker != null) {
                    invoker.interstitialDidFailToLoad(placementId, error);
                }
                return;
            }

            // Files are reserved before the download starts.
            reserveAllResources(json);

            loaderHelper = new ArrayLoaderHelper();
            loaderHelper.setListener(this);
            String imageUrl = json.getString("imageURL");
            // Two downloads are queued, the ad image and the close button; the helper reports back
            // through finishLoadingResources or errorLoadingResourcesByHelper.
            loaderHelper.addNewForLoad(imageUrl, false);
            String closeButtonURL = Configuration.getInstance().getCloseButtonURL();
            loaderHelper.addNewForLoad(closeButtonURL, false);
            loaderHelper.startLoad();

        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialController", "loadAdResource", e.getMessage());
            Log.log("[InterstatialViewController][loadAdResource] Error = " + e.getMessage());
        }
    }

    /**
     * Clearing loading lets the retried requestAd go ahead. showAfterCached is kept, so a pending
     * show still displays the ad once a retry succeeds.
     */
    private void repeatRequestAfterError() {
        loading = false;
        ready = false;
        showing = false;
        try {
            hasWaitedProcess = true;
            service.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The delay runs on the executor thread. hasWaitedProcess stays set during
                        // the delay, so cache and show do not queue more requests meanwhile.
                        Thread.sleep(Constants.DelayRepeatRequest);
                        hasWaitedProcess = false;

                        // If the app is in the background, the retry waits until resume calls
                        // repeatRequestAfterError again.
                        if (!ActivityFactory.getInstance().isRunning()) {
                            waitResumeForRequest = true;
                            ActivityFactory.getInstance().addResumeListener(instance);
                        } else {
                            requestAd();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialController", "repeatRequestAfterError", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Releases any previous set first, so a second response does not leave the earlier files
     * reserved.
     */
    private void reserveAllResources(JSONObject json) {
        try {
            if (reservedNames != null) {
                unreserveAllResources();
            }

            reservedNames = new ArrayList<String>();
            String imageUrl = json.getString("imageURL");
            // An empty image URL is skipped, but the close button is always reserved.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                reservedNames.add(ResourceManager.convertURLToFileName(imageUrl));
            }
            String closeURL = Configuration.getInstance().getCloseButtonURL();
            reservedNames.add(ResourceManager.convertURLToFileName(closeURL));

            for (int i = 0; i < reservedNames.size(); i++) {
                ReserveManager.getInstance().reserve(reservedNames.get(i));
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialController", "reserveAllResources", e.getMessage());
            Log.log("[InterstatialViewController][reserveAllResources] Error = " + e.getMessage());
        }
    }

    /**
     * Also removes each file's link in ResourceManager, then sets the list to null so a second
     * call does nothing.
     */
    private void unreserveAllResources() {
        if (reservedNames != null) {
            for (int i = 0; i < reservedNames.size(); i++) {
                ReserveManager.getInstance().unReserve(reservedNames.get(i));
                ResourceManager.getInstance().removeLink(reservedNames.get(i));
            }
            reservedNames = null;
        }
    }

    /**
     * After shutdown, already queued tasks may still run but new submissions are rejected, so a
     * destroyed controller cannot start new work.
     */
    private void destroy() {
        try {
            if (interstitialActivity != null) {
                interstitialActivity.setListener(null);
                interstitialActivity = null;
            }
            if (loaderHelper != null) {
                loaderHelper.setListener(null);
                loaderHelper = null;
            }
            if (service != null) {
                service.shutdown();
                service = null;
            }
            if (reservedNames != null) {
                reservedNames.clear();
                reservedNames = null;
            }
            jsonAd = null;
            listener = null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the ad activity is destroyed without the close button being tapped. The reward
     * is granted only if a click was already confirmed by the server.
     */
    @Override
    public void forceDestroyedActivity() {
        if (invoker != null) {
            invoker.interstitialWindowWillClose(placementId);
        }

        interstitialActivity = null;
        showing = false;
        loading = false;
        ready = false;
        requestShow = false;

        // Must come before destroy, which clears the listener.
        if (listener != null) {
            listener.hide(this);
        }

        unreserveAllResources();
        destroy();

        if (invoker != null) {
            invoker.interstitialWindowDidClose(placementId);
        }

        if (alreadySendTap) {
            if (invoker != null) {
                invoker.interstitialReceiveReward(placementId);
            }
        }
    }

    /**
     * Marks the ad ready, tells the app it is cached, and displays it immediately if show was
     * called before or during the load.
     */
    @Override
    public void finishLoadingResources(ArrayList<DownloadFileInfo> loadFiles) {
        ready = true;
        loading = false;
        if (invoker != null) {
            invoker.interstitialDidCache(placementId);
        }
        if (showAfterCached) {
            showReadyInterstitial();
        }
    }

    /**
     * Running out of disk space ends this controller: the manager removes it and reports
     * ErrorNoFreeDiskSpace to the app. Any other load error is retried.
     */
    @Override
    public void errorLoadingResourcesByHelper(LoadError errorCode) {
        if (errorCode == LoadError.ErrorNoFreeSpace) {
            listener.error(this, AdError.ErrorNoFreeDiskSpace);
            unreserveAllResources();
            destroy();
        } else {
            repeatRequestAfterError();
        }
    }

    /**
     * Only an InterstitialActivity is kept. The watched-ad event is sent with a null adId when the
     * response had none.
     */
    @Override
    public void created(Activity activity) {
        if (activity instanceof InterstitialActivity) {
            interstitialActivity = (InterstitialActivity) activity;
            interstitialActivity.setListener(this);
            if (invoker != null) {
                invoker.interstitialWindowDidDisplay(placementId);
            }

            String adId = null;
            try {
                if(jsonAd.has("adId")) {
                    adId = jsonAd.getString("adId");
                }
                EventSender.getInstance().sendWatchedAd(placementId, adId, AdType.Interstitial);
            } catch (Exception e){
                Profiling.sendEvent("Error", "InterstitialController", "created", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike a forced destroy, closing with the button always grants the reward.
     */
    @Override
    public void tapClose() {
        tapClose = true;
        if (invoker != null) {
            invoker.interstitialWindowWillClose(placementId);
        }
        if (interstitialActivity != null) {
            interstitialActivity.finish();
            interstitialActivity = null;
        }

        showing = false;
        loading = false;
        ready = false;
        requestShow = false;
        if (listener != null) {
            listener.hide(this);
        }
        unreserveAllResources();
        destroy();

        if (invoker != null) {
            invoker.interstitialWindowDidClose(placementId);
            invoker.interstitialReceiveReward(placementId);
        }
    }

    /**
     * The first tap sends clickAd and opens the target only after a 200 response; once that
     * succeeds, later taps open the target directly.
     */
    @Override
    public void tapTarget() {
        if (alreadySendTap) {
            click();
        } else {
            if (tapAd) {
                Log.log("Already sent clickAd to the server, wait response.");
                return;
            }

            tapAd = true;

            service.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("appId", Configuration.getInstance().getAppID());
                        json.put("randomUID", Configuration.getInstance().getRandomUID());
                        json.put("appUserId", Configuration.getInstance().getAppUserId());
                        json.put("placementId", placementId);
                        // adType is sent as the ordinal of AdType.Interstitial.
                        json.put("adType", AdType.Interstitial.ordinal());
                        if(jsonAd.has("adId")) {
                            json.put("adId", jsonAd.getString("adId"));
                        }

                        JSONObject jsonClick = new JSONObject();
                        jsonClick.put("clickAd", json);
                        ResponceEntity response = HTTPRequest.sendRequest(jsonClick.toString());
                        if (response != null && response.code == 200) {
                            alreadySendTap = true;
                            click();
                            // tapAd is cleared in every outcome, so a failed click can be retried
                            // by tapping again.
                            tapAd = false;
                        } else {
                            Log.log("[InterstatialController][tapTarget] Error request click ad.");
                            tapAd = false;
                        }
                    } catch (Exception e) {
                        tapAd = false;
                        Profiling.sendEvent("Error", "InterstatialController", "tapTarget", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * On the first tap this runs on the executor thread after the server reply. The target is
     * opened from whichever activity ActivityFactory reports as current.
     */
    private void click() {
        if (tapClose) {
            Log.log("[InterstatialController][click] Receive responce from server on clickAd request," +
                    " but interstitial already closed.");
            return;
        }

        if (!ActivityFactory.getInstance().isRunning()) {
            Log.log("[InterstitialController][click] App don't running");
            return;
        }

        if (invoker != null) {
            invoker.interstitialDidClick(placementId);
        }

        try {
            String targetURL = jsonAd.getString("targetURL");
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetURL));
            ActivityFactory.getInstance().getCurrentActivity().startActivity(browserIntent);

        } catch (Exception e) {
            Profiling.sendEvent("Error", "InterstitialController", "click", e.getMessage());
            Log.log("[VideoViewController][tapTarget] Error open target URL: " + e.getMessage());
        }
    }

    /**
     * Unregisters first, so one resume triggers at most one retry; the retry re-registers if the
     * app is still not running when it comes due.
     */
    @Override
    public void resume() {
        ActivityFactory.getInstance().removeResumeListener(instance);

        if (waitResumeForRequest) {
            waitResumeForRequest = false;
            repeatRequestAfterError();
        }

    }

}
