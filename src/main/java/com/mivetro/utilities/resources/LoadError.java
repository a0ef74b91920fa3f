/*
 * Why ResourceManager.download failed: download failure, or too little free space.
 */
package com.mivetro.utilities.resources;

public enum LoadError {
    ErrorDownload,
    ErrorNoFreeSpace
}
