package com.mivetro.utilities.resources;

import android.os.StatFs;

import com.mivetro.utilities.Configuration;
import com.mivetro.utilities.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ad files, downloaded into the app's storage under names made from their URLs.
 */
public class ResourceManager {
    private static ResourceManager instance;

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public static String convertURLToFileName(String url) {
        // Every character outside letters, digits, '.', '_' and '-' becomes '_', e.g. "a/b:c.png"
        // becomes "a_b_c.png".
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private File directory() {
        File directory = new File(Configuration.getInstance().getContext().getFilesDir(), "mivetro");
        // Created on every call, so the directory exists even after the app's files have been
        // cleared.
        directory.mkdirs();
        return directory;
    }

    public String pathToFileFromURL(String url) {
        return new File(directory(), convertURLToFileName(url)).getAbsolutePath();
    }

    /**
     * Downloads the URL unless its file is kept already. Returns null when the file is there.
     * One download at a time, so that a second caller of the same URL finds the file.
     */
    public synchronized LoadError download(String url, boolean reload) {
        File file = new File(pathToFileFromURL(url));
        if (file.exists() && !reload) {
            return null;
        }
        // Written to a .part file and renamed only when complete, so a half-written file never
        // gets the final name that the exists check looks for.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                Log.log("[ResourceManager][download] Error! Code " + connection.getResponseCode() + " for " + url);
                return LoadError.ErrorDownload;
            }
            // getContentLength is -1 when the length is unknown, so the check then passes.
            if (new StatFs(directory().getPath()).getAvailableBytes() < connection.getContentLength()) {
                connection.disconnect();
                return LoadError.ErrorNoFreeSpace;
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            connection.disconnect();
            // A failed rename is reported as a download error.
            return part.renameTo(file) ? null : LoadError.ErrorDownload;
        } catch (Exception e) {
            Log.log("[ResourceManager][download] Error = " + e.getMessage());
            // Removes the partial file after a failure.
            part.delete();
            return LoadError.ErrorDownload;
        }
    }

    /**
     * Removes the file of this name unless it is still reserved.
     */
    public void removeLink(String fileName) {
        // Takes a file name as made by convertURLToFileName, not a URL.
        if (!ReserveManager.getInstance().isReserved(fileName)) {
            new File(directory(), fileName).delete();
        }
    }
}
