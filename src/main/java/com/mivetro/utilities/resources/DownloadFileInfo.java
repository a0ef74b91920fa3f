package com.mivetro.utilities.resources;

/**
 * A loaded file: the URL it came from and where it is kept.
 */
public class DownloadFileInfo {
    /**
     * The URL as it was given; path comes from ResourceManager.pathToFileFromURL.
     */
    public String url;
    public String path;

    public DownloadFileInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }
}
