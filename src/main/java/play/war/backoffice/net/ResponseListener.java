package play.war.backoffice.net;

/**
 * Told the server's answer: its body (null when the request failed) and HTTP status, or -1 when no
 * answer came.
 */
public interface ResponseListener {
    /**
     * Called once per post, even when the post failed.
     */
    void response(String body, int code);
}
