/*
 * Stores string options for the install in the private SharedPreferences file play.war.backoffice;
 * the tracker id and push token are two fixed keys on top of the generic get and set.
 */
package play.war.backoffice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept for the install in the SDK's preferences. Each setter reports whether the stored
 * value changed.
 */
public class OptionStorage {

    private SharedPreferences preferences;

    public OptionStorage(Context context) {
        preferences = context.getSharedPreferences("play.war.backoffice", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public boolean set(String key, String value) {
        String old = get(key);
        // Equal values, including both null, return false without writing, so callers can tell
        // when an option really changed.
        if (old == null ? value == null : old.equals(value)) {
            return false;
        }
        // commit writes synchronously; putString with a null value removes the key, so get returns
        // null afterwards.
        preferences.edit().putString(key, value).commit();
        return true;
    }

    public String getTrackerId() {
        return get("trackerId");
    }

    public boolean setTrackerId(String trackerId) {
        return set("trackerId", trackerId);
    }

    public String getPushToken() {
        return get("pushToken");
    }

    public boolean setPushToken(String token) {
        return set("pushToken", token);
    }
}
