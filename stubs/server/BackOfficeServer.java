package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the game's back-office server, which is not rebuilt here: on this machine, it takes
 * each event posted to /event with 200 and keeps it, and answers a purchase posted to /validate as
 * NotValid unless a test's own call has set validPurchases. A test's own call can also set the
 * status that events get.
 */
public class BackOfficeServer {

    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    public volatile boolean validPurchases;
    public volatile int eventStatus = 200;
    private final HttpServer server;

    public BackOfficeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/event", exchange -> {
            JSONObject event = read(exchange);
            if (eventStatus == 200) {
                events.add(event);
            }
            answer(exchange, eventStatus, "{}");
        });
        server.createContext("/validate", exchange -> {
            read(exchange);
            answer(exchange, 200, "{\"status\":\"" + (validPurchases ? "Valid" : "NotValid") + "\"}");
        });
        server.start();
    }

    /** The events received with this "event" name, in order. */
    public List<JSONObject> events(String name) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (events) {
            for (JSONObject event : events) {
                if (name.equals(event.optString("event"))) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    static JSONObject read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        try {
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
