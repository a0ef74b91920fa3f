/*
 * Posts the JSON as UTF-8 to Configuration's server URL, with 10 s connect and read timeouts, and
 * reads the body only when the status is 200. The result holds the status, plus the body parsed as
 * a JSONObject; data is null for any other status or for an empty body. Any exception, including a
 * body that is not a JSON object, gives null instead of a result.
 */
package com.mivetro.utilities.net;

import com.mivetro.utilities.Configuration;
import com.mivetro.utilities.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a JSON request to the ad server, on the caller's thread. Returns null when no answer came.
 */
public class HTTPRequest {
    public static ResponceEntity sendRequest(String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Configuration.getInstance().getServerURL()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            // getResponseCode waits for the server's answer to the body written above.
            int code = connection.getResponseCode();
            JSONObject data = null;
            if (code == 200) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                String body = bytes.toString("UTF-8");
                data = body.isEmpty() ? null : new JSONObject(body);
            }
            connection.disconnect();
            return new ResponceEntity(code, data);
        } catch (Exception e) {
            Log.log("[HTTPRequest][sendRequest] Error = " + e.getMessage());
            return null;
        }
    }
}
