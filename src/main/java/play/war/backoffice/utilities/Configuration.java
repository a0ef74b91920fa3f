/*
 * Keeps one shared instance whose server URL is read from the app's manifest meta-data by
 * initialize, which has to run before HTTPRequest builds its URLs.
 */
package play.war.backoffice.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The SDK's settings: the back-office server's URL, from the manifest's meta-data
 * play.war.backoffice.SERVER_URL.
 */
public class Configuration {

    private static Configuration instance;
    private String serverURL;

    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    public void initialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            serverURL = info.metaData.getString("play.war.backoffice.SERVER_URL");
        } catch (Exception e) {
            Log.warning("[Configuration][initialize] Error: no play.war.backoffice.SERVER_URL in the manifest.");
        }
    }

    public String getServerURL() {
        return serverURL;
    }
}
