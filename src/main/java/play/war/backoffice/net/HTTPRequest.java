/*
 * Sends one JSON body by POST to the server URL plus a fixed path, event or validate, and blocks
 * until an answer arrives or the request fails. Every outcome ends in one listener call with the
 * body and status code.
 */
package play.war.backoffice.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import play.war.backoffice.utilities.Configuration;
import play.war.backoffice.utilities.Log;

/**
 * JSON posts to the back-office server, on the caller's thread.
 */
public class HTTPRequest {

    public static void sendEventPost(String event, ResponseListener listener) {
        post("event", event, listener);
    }

    public static void sendValidatePost(String json, ResponseListener listener) {
        post("validate", json, listener);
    }

    private static void post(String path, String json, ResponseListener listener) {
        String body = null;
        int code = -1;
        try {
            // The path is appended directly, so the configured server URL needs its own trailing
            // slash.
            HttpURLConnection connection = (HttpURLConnection) new URL(Configuration.getInstance().getServerURL() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            code = connection.getResponseCode();
            // Statuses of 400 and above keep their body in the error stream, so the server's error
            // text is still passed on; the error stream can be null, hence the check.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                body = bytes.toString("UTF-8");
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.log("[HTTPRequest][post] error = " + e.getMessage());
        }
        // Runs after the catch, so the listener is told even when the post threw, with whatever
        // body and code were read before that.
        listener.response(body, code);
    }
}
