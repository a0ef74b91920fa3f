/*
 * Holds one process-wide session id and pushes every new or cleared id into the EventSender, which
 * stamps it on events; setEventSender has to run before restart, stop or externalValidate.
 */
package play.war.backoffice;

import android.content.Context;

import java.util.UUID;

/**
 * The current session. A session lapses after SESSION_TIMEOUT without events and is renewed by
 * the next externalValidate, which runs before each event is sent.
 */
public class SessionManager {

    private static final long SESSION_TIMEOUT = 30 * 60 * 1000;
    private static SessionManager instance;

    private EventSender eventSender;
    private String sessionId;
    private long lastEventTime;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    public void appOpen(Context context, String packageName) {
        restart();
    }

    public void externalValidate() {
        // With the 1,800,000 ms timeout, a last event at 10:00 and a call at 10:31 leaves a gap
        // over 30 minutes, so a new id is made; a call at 10:29 keeps the old one.
        if (sessionId == null || System.currentTimeMillis() - lastEventTime > SESSION_TIMEOUT) {
            restart();
        }
        lastEventTime = System.currentTimeMillis();
    }

    public void stop() {
        sessionId = null;
        eventSender.setSessionId(null);
    }

    public void restart() {
        sessionId = UUID.randomUUID().toString();
        lastEventTime = System.currentTimeMillis();
        eventSender.setSessionId(sessionId);
    }
}
