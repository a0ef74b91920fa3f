package play.war.backoffice;

/**
 * Told on the main thread once appOpen has sent the app-open event.
 */
public interface BackOfficeListener {
    /**
     * success reports whether sending the app-open event worked.
     */
    void onInitialize(boolean success);
}
