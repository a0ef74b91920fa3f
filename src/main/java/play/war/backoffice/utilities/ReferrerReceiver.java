package play.war.backoffice.utilities;

import android.content.Context;

import play.war.backoffice.OptionStorage;

/**
 * Keeps the install referrer that the game hands on, beside the SDK's other options.
 */
public class ReferrerReceiver {

    public static final String KEY = "referrer";

    /**
     * Returns whether the stored referrer changed.
     */
    public static boolean setReferrer(Context context, String referrer) {
        // Writes to the same preferences as the SDK's OptionStorage, so sendUpdateSettings reads
        // it under KEY.
        return new OptionStorage(context).set(KEY, referrer);
    }
}
