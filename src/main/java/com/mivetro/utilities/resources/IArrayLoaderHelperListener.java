/*
 * Told by ArrayLoaderHelper, on its thread, of all files or first error.
 */
package com.mivetro.utilities.resources;

import java.util.ArrayList;

public interface IArrayLoaderHelperListener {
    void finishLoadingResources(ArrayList<DownloadFileInfo> loadFiles);

    void errorLoadingResourcesByHelper(LoadError errorCode);
}
