package play.war.backoffice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The key/value parameters of an event; toString gives the JSON line that EventController saves.
 */
public class CustomParams {

    final JSONObject json = new JSONObject();

    /**
     * Returns this so calls can be chained. A null value removes the key. A value JSON can't hold,
     * such as NaN, is only logged.
     */
    public CustomParams put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public int size() {
        return json.length();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
