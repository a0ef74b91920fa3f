package server;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in for the ad service, which is not rebuilt here: on this machine, it answers
 * getInterstitial with an ad (adId, imageURL, targetURL) whose image it serves under /files/, with
 * the close button beside it, and clickAd and watchedAd with 200. It keeps each request. A test's
 * own call can set the error code that getInterstitial answers, or how many of them fail.
 */
public class AdServer {

    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    public volatile Integer errorCode;
    public volatile int failures;
    private final String url;
    private final HttpServer server;
    private int ads;

    public AdServer(int port) throws IOException {
        url = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            JSONObject request = BackOfficeServer.read(exchange);
            requests.add(request);
            if (!request.has("getInterstitial")) {
                BackOfficeServer.answer(exchange, 200, "{}");
            } else if (failures > 0) {
                failures--;
                BackOfficeServer.answer(exchange, 500, "{}");
            } else if (errorCode != null) {
                BackOfficeServer.answer(exchange, 200, "{\"error\":" + errorCode + "}");
            } else {
                String ad = "{\"adId\":\"ad-" + (++ads) + "\",\"imageURL\":\"" + url + "files/ad.png\",\"targetURL\":\"https://ads.example/offer\"}";
                BackOfficeServer.answer(exchange, 200, ad);
            }
        });
        // Plain solid images: the ad indigo, the close button light grey.
        serve("/files/ad.png", png(320, 480, new Color(0x3949AB)));
        serve("/files/closeButton.png", png(48, 48, new Color(0xEEEEEE)));
        server.start();
    }

    /** The requests received under this key (getInterstitial, clickAd, watchedAd), in order. */
    public List<JSONObject> requests(String key) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (requests) {
            for (JSONObject request : requests) {
                if (request.has(key)) {
                    found.add(request.optJSONObject(key));
                }
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(String path, final byte[] file) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            OutputStream out = exchange.getResponseBody();
            out.write(file);
            out.close();
        });
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
