/*
 * Robolectric tests of the interstitial ad flow from the game's side: each test calls
 * InterstitialManager as the game would, lets a local AdServer on port 8381 answer and record the
 * requests, and checks the messages collected in UnityPlayer.messages for the game object Ads.
 * Since replies and downloads finish on other threads, the tests poll with waitFor while running
 * the main looper, and take the started intent from the game's shadow to build
 * InterstitialActivity by hand.
 */
package com.mivetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageButton;

import com.mivetro.interstitial.InterstitialActivity;
import com.mivetro.utilities.resources.ReserveManager;
import com.mivetro.utilities.resources.ResourceManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private AdServer server;
    private ActivityController<UnityPlayerActivity> game;
    private InterstitialManager manager;

    @Before
    public void start() throws Exception {
        // Files reserved by an earlier test's ads are not this process's.
        Field reserves = ReserveManager.class.getDeclaredField("instance");
        reserves.setAccessible(true);
        reserves.set(null, null);
        server = new AdServer(8381);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Registers the files directory with 1000 blocks, 1000 free and 1000 available, so the
        // free-space check passes; noFreeSpaceFailsTheLoad overrides this with zero.
        ShadowStatFs.registerStats(game.get().getFilesDir(), 1000, 1000, 1000);
        // The message list is static, so it is cleared to keep earlier tests' messages out of the
        // exact-list assertions.
        UnityPlayer.messages.clear();
        // Initialises with app id app-1 and the game object name Ads, which prefixes every message
        // checked below.
        manager = MiveTro.initialize(game.get(), "app-1", "Ads");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 2000 times with 10 ms sleeps, about 20 seconds, idling the main looper each
        // time so callbacks posted to it run; the final assertTrue fails the test if the condition
        // never held.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private void waitForMessage(String message) throws Exception {
        waitFor(() -> UnityPlayer.messages.contains(message));
    }

    private void cached() throws Exception {
        manager.cacheInterstitial("menu");
        waitForMessage("Ads.interstitialDidCache(menu)");
    }

    /** Android starts the activity that the SDK asked for. */
    private ActivityController<InterstitialActivity> shown() {
        // Robolectric only records the intent; building the activity from it and calling setup
        // runs its lifecycle up to resumed.
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
    }

    @Test
    public void cachingDownloadsTheAdAndMakesItReady() throws Exception {
        assertFalse(manager.isReadyInterstital("menu"));
        cached();
        assertTrue(manager.isReadyInterstital("menu"));
        assertEquals("app-1", server.requests("getInterstitial").get(0).getString("appId"));
        assertEquals("menu", server.requests("getInterstitial").get(0).getString("placementId"));
        assertTrue(new File(ResourceManager.getInstance().pathToFileFromURL("http://127.0.0.1:8381/files/ad.png")).exists());
    }

    @Test
    public void twoPlacementsCachedAtOnceBothLoadWithOneRequestEach() throws Exception {
        manager.cacheInterstitial("level_end");
        manager.cacheInterstitial("shop");
        waitForMessage("Ads.interstitialDidCache(level_end)");
        waitForMessage("Ads.interstitialDidCache(shop)");
        assertEquals(2, server.requests("getInterstitial").size());
    }

    @Test
    public void showingOpensTheActivityWithTheAdAndReportsTheWatchedAd() throws Exception {
        // Showing without a prior cache first loads the ad, as the message list below has DidCache
        // before WillDisplay.
        manager.showInterstitial("menu");
        assertTrue(manager.isRequestShow());
        waitForMessage("Ads.interstitialWindowWillDisplay(menu)");
        ActivityController<InterstitialActivity> activity = shown();

        BitmapDrawable ad = (BitmapDrawable) ((ImageButton) activity.get().findViewById(R.id.fullScreenImageButton)).getDrawable();
        // 320 is the width of the image the server hands out, so the downloaded file was decoded
        // and shown.
        assertEquals(320, ad.getBitmap().getWidth());
        assertNotNull(((ImageButton) activity.get().findViewById(R.id.closeButton)).getDrawable());
        assertEquals(Arrays.asList("Ads.interstitialDidCache(menu)", "Ads.interstitialWindowWillDisplay(menu)", "Ads.interstitialWindowDidDisplay(menu)"), UnityPlayer.messages);
        waitFor(() -> server.requests("watchedAd").size() == 1);
        assertEquals("ad-1", server.requests("watchedAd").get(0).getString("adId"));
        // A shown ad is used up; the placement has to be cached again.
        assertFalse(manager.isReadyInterstital("menu"));
    }

    @Test
    public void tappingTheAdReportsTheClickAndOpensTheTarget() throws Exception {
        cached();
        manager.showInterstitial("menu");
        ActivityController<InterstitialActivity> activity = shown();

        activity.get().findViewById(R.id.fullScreenImageButton).performClick();
        waitForMessage("Ads.interstitialDidClick(menu)");
        assertEquals("ad-1", server.requests("clickAd").get(0).getString("adId"));
        // The browser starts on the ad's thread just after the click is reported.
        waitFor(() -> shadowOf(activity.get()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ads.example/offer", browser.getDataString());
    }

    @Test
    public void closingEndsTheAdFreesItsFilesAndTheNextCacheStartsAfresh() throws Exception {
        cached();
        manager.showInterstitial("menu");
        ActivityController<InterstitialActivity> activity = shown();
        UnityPlayer.messages.clear();

        activity.get().findViewById(R.id.closeButton).performClick();
        assertTrue(activity.get().isFinishing());
        // Runs the rest of the lifecycle; the close messages and the reward are only checked once
        // the activity is destroyed.
        activity.pause().stop().destroy();
        assertEquals(Arrays.asList("Ads.interstitialWindowWillClose(menu)", "Ads.interstitialWindowDidClose(menu)", "Ads.interstitialReceiveReward(menu)"), UnityPlayer.messages);
        assertFalse(new File(ResourceManager.getInstance().pathToFileFromURL("http://127.0.0.1:8381/files/ad.png")).exists());
        assertFalse(manager.isRequestShow());

        cached();
        // A second getInterstitial request shows the closed ad's cache was dropped, not reused.
        assertEquals(2, server.requests("getInterstitial").size());
    }

    @Test
    public void anActivityDestroyedWithoutATapClosesTheAdWithoutAReward() throws Exception {
        cached();
        manager.showInterstitial("menu");
        ActivityController<InterstitialActivity> activity = shown();
        UnityPlayer.messages.clear();

        activity.pause().stop().destroy();
        // Unlike a tap on the close button, destroying the activity alone sends no
        // interstitialReceiveReward.
        assertEquals(Arrays.asList("Ads.interstitialWindowWillClose(menu)", "Ads.interstitialWindowDidClose(menu)"), UnityPlayer.messages);
        assertFalse(manager.isReadyInterstital("menu"));
    }

    @Test
    public void aServerErrorCodeFailsTheLoadWithThatError() throws Exception {
        // The failure message names the AdError constant at index 1, so it follows the enum's
        // order.
        server.errorCode = 1;
        manager.cacheInterstitial("menu");
        waitForMessage("Ads.interstitialDidFailToLoad(menu;" + AdError.values()[1] + ")");
        assertFalse(manager.isReadyInterstital("menu"));
    }

    @Test
    public void anEmptyPlacementIsRefusedWithoutARequest() throws Exception {
        manager.cacheInterstitial("");
        manager.showInterstitial(null);
        // A fixed 300 ms wait gives any wrongly started request time to reach the server before
        // both lists are checked empty.
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void aFailedRequestIsSentAgainAfterTheDelay() throws Exception {
        // The server fails one request; caching still succeeds, with the retry as the second of
        // two requests.
        server.failures = 1;
        cached();
        assertEquals(2, server.requests("getInterstitial").size());
    }

    @Test
    public void aFailedRequestWaitsForTheAppToComeBackFromTheBackground() throws Exception {
        server.failures = 1;
        manager.cacheInterstitial("menu");
        waitFor(() -> server.requests("getInterstitial").size() == 1);
        // Stops the game after the first request has failed; six seconds later the retry still
        // hasn't been sent.
        game.pause().stop();
        Thread.sleep(6000);
        assertEquals(1, server.requests("getInterstitial").size());

        // Coming back to the foreground releases the held retry, which then succeeds.
        game.restart().resume();
        waitForMessage("Ads.interstitialDidCache(menu)");
        assertEquals(2, server.requests("getInterstitial").size());
    }

    @Test
    public void noFreeSpaceFailsTheLoad() throws Exception {
        // Zero free and zero available blocks in the files directory; the placement must stay not
        // ready.
        ShadowStatFs.registerStats(game.get().getFilesDir(), 1000, 0, 0);
        manager.cacheInterstitial("menu");
        waitForMessage("Ads.interstitialDidFailToLoad(menu;ErrorNoFreeDiskSpace)");
        assertFalse(manager.isReadyInterstital("menu"));
    }
}
