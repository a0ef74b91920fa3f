/*
 * Robolectric tests for the BackOffice analytics SDK against a local BackOfficeServer on port
 * 8380. The server is started before each test and stopped after it. Calls go through BackOffice's
 * static methods and are checked asynchronously: waitFor polls a condition and idles the main
 * looper, and server.events and events(name) expose the JSON events received. The tests expect
 * appOpen to initialize the SDK and events to wait until setGameUserId. They also expect a refused
 * event to be kept and sent again, an unreadable line in the backoffice_events file to be dropped,
 * and validation answers to come back through ValidatePurchaseListener.
 */
package play.war.backoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest {

    private BackOfficeServer server;
    private Application app;
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        // The SDK is a process-wide singleton: each test starts it as a new process would.
        Field instance = BackOffice.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Both arguments are null because the field is static. If the field is renamed,
        // NoSuchFieldException fails every test here.
        instance.set(null, null);
        // The listener is static as well and would otherwise leak from one test into the next.
        BackOffice.setListener(null);
        app = RuntimeEnvironment.getApplication();
        // The port is fixed, so the @After stop is needed for the next test's server to bind it
        // again.
        server = new BackOfficeServer(8380);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 1000 times, 10 ms apart, or about 10 s. Between polls it runs whatever was
        // posted to the main looper.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If time ran out, this final check fails the test with a plain assertion error.
        assertTrue(condition.call());
    }

    private void openAs(String gameUserId) throws Exception {
        BackOffice.appOpen(app, "com.zenvetix.piratesails");
        BackOffice.setGameUserId(gameUserId);
        waitFor(() -> server.events("app_open").size() == 1);
    }

    @Test
    public void appOpenInitializesAndItsEventReachesTheServer() throws Exception {
        final List<Boolean> initialized = new ArrayList<Boolean>();
        BackOffice.setListener(success -> initialized.add(success));
        // The third argument is expected back as the event's backOfficeId.
        BackOffice.appOpen(app, "com.zenvetix.piratesails", "office-7");
        waitFor(() -> !initialized.isEmpty());

        assertTrue(initialized.get(0));
        assertTrue(BackOffice.isInitialized());
        String installUID = BackOffice.getInstallUID();
        // UUID.fromString throws IllegalArgumentException if the install id is not in UUID form,
        // which is what this line checks.
        UUID.fromString(installUID);

        BackOffice.setGameUserId("player-1");
        waitFor(() -> server.events("app_open").size() == 1);
        JSONObject event = server.events("app_open").get(0);
        assertEquals(installUID, event.getString("installUID"));
        assertEquals("player-1", event.getString("gameUserId"));
        assertEquals("office-7", event.getString("backOfficeId"));
    }

    @Test
    public void eventsWaitForAGameUserIdThenGoOldestFirst() throws Exception {
        BackOffice.appOpen(app, "com.zenvetix.piratesails");
        BackOffice.sendEvent("level_up", new CustomParams().put("level", 3));
        BackOffice.sendEvent("tutorial_done");
        Thread.sleep(500);
        // Half a second without a game user id must bring nothing to the server. This fixed wait
        // only catches sends within that time.
        assertTrue(server.events.isEmpty());

        BackOffice.setGameUserId("player-1");
        // Three events: the app_open plus the two custom events held since appOpen.
        waitFor(() -> server.events.size() == 3);
        assertEquals("app_open", server.events.get(0).getString("event"));
        assertEquals("level_up", server.events.get(1).getString("name"));
        assertEquals(3, server.events.get(1).getJSONObject("params").getInt("level"));
        assertEquals("tutorial_done", server.events.get(2).getString("name"));
        // orderId must grow in the order the events were sent.
        assertTrue(server.events.get(1).getLong("orderId") < server.events.get(2).getLong("orderId"));
    }

    @Test
    public void aPurchaseReachesTheServer() throws Exception {
        openAs("player-1");
        BackOffice.purchase(1.99, "USD", "gems_100", "tx-1");
        waitFor(() -> server.events("purchase").size() == 1);
        JSONObject purchase = server.events("purchase").get(0);
        // A delta of 0 demands the exact price.
        assertEquals(1.99, purchase.getDouble("price"), 0);
        assertEquals("USD", purchase.getString("currency"));
        assertEquals("gems_100", purchase.getString("productId"));
        assertEquals("tx-1", purchase.getString("transactionId"));
    }

    @Test
    public void validationAnswersWhatTheServerSaysAndNotValidWithoutAnOrderId() throws Exception {
        openAs("player-1");
        ValidatePurchaseListener listener = (orderId, status) -> answers.add(orderId + ":" + status);
        // The server refuses validation by default, so GPA.1 is expected to be NotValid.
        BackOffice.validatePurchase("{\"orderId\":\"GPA.1\"}", "sig", listener);
        waitFor(() -> answers.size() == 1);
        server.validPurchases = true;
        BackOffice.validatePurchase("{\"orderId\":\"GPA.2\"}", "sig", listener);
        BackOffice.validatePurchase("{\"productId\":\"gems\"}", "sig", listener);
        BackOffice.validatePurchase("{\"orderId\":\"GPA.3\"}", null, listener);
        // The answers are expected in call order. The receipt without an orderId gives
        // null:NotValid, and the null signature gives NotValid even though the server now accepts.
        waitFor(() -> answers.size() == 4);
        assertEquals("[GPA.1:NotValid, GPA.2:Valid, null:NotValid, GPA.3:NotValid]", answers.toString());
    }

    @Test
    public void aNewGameUserIdStartsANewSessionWithAnAppOpen() throws Exception {
        openAs("player-1");
        // A change in case only must not count as a new user: the three calls give 2 app_open
        // events, not 3.
        BackOffice.setGameUserId("PLAYER-1");
        BackOffice.setGameUserId("player-2");
        waitFor(() -> server.events("app_open").size() == 2);
        JSONObject second = server.events("app_open").get(1);
        assertEquals("player-2", second.getString("gameUserId"));
        // The app open falls between the old session and the new one.
        assertFalse(second.has("sessionId"));

        BackOffice.sendEvent("after");
        waitFor(() -> server.events("custom").size() == 1);
        assertNotEquals(server.events("app_open").get(0).getString("sessionId"), server.events("custom").get(0).getString("sessionId"));
    }

    @Test
    public void changedSettingsAreSentOnceAfterTheDelay() throws Exception {
        openAs("player-1");
        BackOffice.setTrackerId("tracker-1");
        BackOffice.setReferrer("utm_source=ad");
        BackOffice.setPushToken("token-1");
        // Three changes give three update_settings events, and the last one carries all three
        // values.
        waitFor(() -> server.events("update_settings").size() == 3);
        JSONObject last = server.events("update_settings").get(2);
        assertEquals("tracker-1", last.getString("trackerId"));
        assertEquals("utm_source=ad", last.getString("referrer"));
        assertEquals("token-1", last.getString("pushToken"));

        BackOffice.setTrackerId("tracker-1");
        Thread.sleep(2500);
        // Setting the same tracker id again must send nothing, even after 2.5 s.
        assertEquals(3, server.events("update_settings").size());
    }

    @Test
    public void callsBeforeAppOpenOnlyWarn() {
        BackOffice.sendEvent("early");
        // The purchase overload without a transaction id.
        BackOffice.purchase(1, "USD", "gems");
        BackOffice.setGameUserId("player-1");
        BackOffice.validatePurchase("{\"orderId\":\"GPA.1\"}", "sig", (orderId, status) -> answers.add(orderId));
        assertFalse(BackOffice.isInitialized());
        // Before appOpen, the install id is this fixed string rather than null.
        assertEquals("sdk_is_not_initialized", BackOffice.getInstallUID());
        // Validation before appOpen must never call the listener.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void aRefusedEventIsKeptAndSentAgain() throws Exception {
        server.eventStatus = 500;
        BackOffice.appOpen(app, "com.zenvetix.piratesails");
        BackOffice.setGameUserId("player-1");
        Thread.sleep(500);
        assertTrue(server.events.isEmpty());

        // Back to 200, the kept app_open must arrive without any further call.
        server.eventStatus = 200;
        waitFor(() -> server.events("app_open").size() == 1);
    }

    @Test
    public void anUnreadableSavedLineIsDroppedAndTheQueueGoesOn() throws Exception {
        // Written before appOpen so the SDK finds it at start. FileWriter replaces any earlier
        // content.
        FileWriter queue = new FileWriter(new File(app.getFilesDir(), "backoffice_events"));
        queue.write("not an event\n");
        queue.close();

        openAs("player-1");
        // Only the app_open arrives; the unreadable line is neither sent nor blocks the queue.
        assertEquals(1, server.events.size());
    }
}
