/*
 * Persistent event queue with retry. sendEvent appends the JSON of non-empty custom params through
 * FileSaver, and trySendEvent posts the first saved line over HTTP on its own single-thread
 * executor. The hasThread flag stops a new send from starting while one is in flight. response
 * either removes the sent line and continues, or backs off. Nothing is sent until initialize has
 * run and a non-empty game user id exists.
 */
package play.war.backoffice;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import play.war.backoffice.net.HTTPRequest;
import play.war.backoffice.net.ResponseListener;
import play.war.backoffice.utilities.ConvertSavedEventForSend;
import play.war.backoffice.utilities.FileSaver;
import play.war.backoffice.utilities.Log;

public class EventController implements ResponseListener {

    private FileSaver saver;
    private ExecutorService service;
    private DeviceInfoHelper deviceInfoHelper;
    private volatile boolean hasThread;
    /**
     * Self reference set in initialize so the anonymous task can pass this controller as the
     * response listener.
     */
    private EventController instance;
    /**
     * Backoff in ms: the sleep uses the current value, then doubles it, capped at 100000, giving
     * 1000, 2000, 4000 up to 64000, then 100000.
     */
    private volatile int delaySendOffline = 1000;

    /**
     * Must run before sendEvent or trySendEvent because it creates the saver and executor; it also
     * flushes events saved in earlier runs.
     */
    public void initialize(Context context, DeviceInfoHelper deviceInfoHelper) {
        this.instance = this;
        this.deviceInfoHelper = deviceInfoHelper;
        saver = new FileSaver(context);
        service = Executors.newSingleThreadExecutor();
        trySendEvent();
    }

    public synchronized void trySendEvent() {
        try {

            // Returns while a send is pending, the file is empty, or no game user id is set; the
            // saved events stay in the file for a later call.
            if (hasThread || !saver.hasSavedEvents() || deviceInfoHelper == null || deviceInfoHelper.getGameUserId() == null || deviceInfoHelper.getGameUserId().isEmpty()) {
                return;
            }

            // Set while holding the lock, so two concurrent callers cannot both submit a send.
            hasThread = true;

            service.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again on the worker thread because the game user id may change
                        // between queuing and running.
                        if (deviceInfoHelper == null || deviceInfoHelper.getGameUserId() == null || deviceInfoHelper.getGameUserId().isEmpty()) {
                            return;
                        }


                        String line = saver.getFirstEvent();
                        if (line == null) {
                            Log.log("[EventController][trySendEvent] getFirstEvent equals null");
                            // An unreadable first line is dropped so it cannot block the queue,
                            // then the next line waits for the backoff.
                            saver.removeFirstLine();
                            sleepResendThread();
                            return;
                        }
                        // The current game user id is attached to the saved event at send time,
                        // not when it was saved.
                        ConvertSavedEventForSend convertSavedEvents = new ConvertSavedEventForSend(line, deviceInfoHelper.getGameUserId());
                        if (convertSavedEvents.isError()) {
                            Log.log("[HTTPRequest][sendEventPost] error = Can't parse saved event.");
                            saver.removeFirstLine();
                            sleepResendThread();
                            return;
                        }

                        // The outcome arrives through response, which clears hasThread.
                        HTTPRequest.sendEventPost(convertSavedEvents.getEvent(), instance);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEvent(CustomParams customParams) {
        try {

            // Empty params are not saved.
            if (customParams.size() == 0) {
                return;
            }

            String json = customParams.toString();
            if (json != null) {
                saver.save(json);
                trySendEvent();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void response(String body, int code) {
        // Cleared first so the following trySendEvent is not blocked by this finished send.
        hasThread = false;

        // On any status other than 200 the line stays in the file and is retried after the
        // backoff; on 200 it is removed and the next one is sent.
        if (code != 200) {
            sleepResendThread();
        } else {
            saver.removeFirstLine();
            trySendEvent();
        }
    }

    /**
     * The sleep runs inside an executor task, so any other queued send on this thread also waits
     * for it.
     */
    private void sleepResendThread() {
        service.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.log("[sleepResendThread] delay send = " + delaySendOffline);
                    Thread.sleep(delaySendOffline);
                    delaySendOffline *= 2;
                    if (delaySendOffline > 100000) {
                        delaySendOffline = 100000;
                    }

                    // Reset after the sleep, so a new send can start only once the wait has
                    // passed.
                    hasThread = false;
                    trySendEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
