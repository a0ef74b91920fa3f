package com.mivetro.utilities.resources;

import java.util.ArrayList;

/**
 * Loads a list of URLs one after the other on a thread of its own, then tells the listener that
 * all are there or why one is not.
 */
public class ArrayLoaderHelper {
    /**
     * urls and reloads are parallel lists matched by index. Add every URL before startLoad,
     * because the thread reads both lists without a lock.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<Boolean> reloads = new ArrayList<Boolean>();
    /**
     * volatile, so a listener set or cleared on another thread is seen by the loader thread.
     */
    private volatile IArrayLoaderHelperListener listener;

    public void setListener(IArrayLoaderHelperListener listener) {
        this.listener = listener;
    }

    /**
     * With reload false, a file that is kept already is not downloaded again.
     */
    public void addNewForLoad(String url, boolean reload) {
        urls.add(url);
        reloads.add(reload);
    }

    public void startLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadFileInfo> loadFiles = new ArrayList<DownloadFileInfo>();
                for (int i = 0; i < urls.size(); i++) {
                    // Stops at the first error; files loaded before it stay on disk.
                    LoadError error = ResourceManager.getInstance().download(urls.get(i), reloads.get(i));
                    if (error != null) {
                        IArrayLoaderHelperListener l = listener;
                        if (l != null) {
                            l.errorLoadingResourcesByHelper(error);
                        }
                        return;
                    }
                    // The paths are listed in the same order as the URLs.
                    loadFiles.add(new DownloadFileInfo(urls.get(i), ResourceManager.getInstance().pathToFileFromURL(urls.get(i))));
                }
                IArrayLoaderHelperListener l = listener;
                if (l != null) {
                    l.finishLoadingResources(loadFiles);
                }
            }
        }).start();
    }
}
