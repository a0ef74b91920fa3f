package play.war.backoffice.net.requests;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A running number for the requests, kept across starts, so the server can order the events of an
 * install and spot one sent twice.
 */
public class OrderId {

    private static SharedPreferences preferences;
    private static long last;

    public static synchronized void initialize(Context context) {
        preferences = context.getSharedPreferences("play.war.backoffice.order", Context.MODE_PRIVATE);
        // Resumes from the last saved number. The first start begins at 0, so the first id is 1.
        last = preferences.getLong("orderId", 0);
    }

    public static synchronized long next() {
        last++;
        // Saved before returning, so no id is handed out twice across restarts.
        preferences.edit().putLong("orderId", last).commit();
        return last;
    }
}
