package play.war.backoffice;

import android.content.Context;

import java.util.UUID;

/**
 * What identifies this install and its player in every event: the client package, the back-office
 * id, the install UID made once for the install, and the game user id.
 */
public class DeviceInfoHelper {

    private OptionStorage optionStorage;
    private String packageName;
    private String backOfficeId;

    public DeviceInfoHelper(Context context, OptionStorage optionStorage, String packageName, String backOfficeId) {
        this.optionStorage = optionStorage;
        // A null packageName falls back to the app's own package, so events always name one.
        this.packageName = packageName != null ? packageName : context.getPackageName();
        this.backOfficeId = backOfficeId;
    }

    /**
     * Makes the install UID on the first start; later starts keep it.
     */
    public void initialize() {
        // Runs only when no UID is stored, so the id stays the same across starts until the
        // preferences are cleared.
        if (optionStorage.get("installUID") == null) {
            optionStorage.set("installUID", UUID.randomUUID().toString());
        }
    }

    public OptionStorage getOptionStorage() {
        return optionStorage;
    }

    public String clientPackageName() {
        return packageName;
    }

    public String backOfficeId() {
        return backOfficeId;
    }

    public String installUID() {
        return optionStorage.get("installUID");
    }

    public String getGameUserId() {
        // Null until setGameUserId has stored one.
        return optionStorage.get("gameUserId");
    }

    public void setGameUserId(String gameUserId) {
        optionStorage.set("gameUserId", gameUserId);
    }
}
