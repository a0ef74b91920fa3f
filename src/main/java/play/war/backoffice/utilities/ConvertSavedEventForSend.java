package play.war.backoffice.utilities;

import org.json.JSONObject;

/**
 * A saved event line made ready to send: the game user id is put in. isError tells a line that
 * can't be read.
 */
public class ConvertSavedEventForSend {

    private String event;
    private boolean error;

    public ConvertSavedEventForSend(String line, String gameUserId) {
        try {
            JSONObject json = new JSONObject(line);
            // A null gameUserId drops the key instead of sending null.
            json.put("gameUserId", gameUserId);
            event = json.toString();
        } catch (Exception e) {
            // An unreadable line leaves event null. Callers check isError first.
            error = true;
        }
    }

    public boolean isError() {
        return error;
    }

    public String getEvent() {
        return event;
    }
}
