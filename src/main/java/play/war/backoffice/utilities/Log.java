package play.war.backoffice.utilities;

/**
 * The SDK's log: messages only while enableLogs is set, warnings always.
 */
public class Log {

    private static final String TAG = "BackOffice";
    /**
     * Off by default. Set it to see the debug messages.
     */
    public static boolean enableLogs;

    public static void log(String message) {
        if (enableLogs) {
            android.util.Log.d(TAG, message);
        }
    }

    public static void warning(String message) {
        android.util.Log.w(TAG, message);
    }
}
