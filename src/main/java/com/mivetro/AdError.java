package com.mivetro;

/**
 * Why an ad can't be had. The ad server's "error" code is the index into values().
 */
public enum AdError {
    /**
     * Keep this order: the server's code 1 means ErrorNoFill, and 3 means ErrorNoFreeDiskSpace.
     */
    ErrorUnknown,
    ErrorNoFill,
    ErrorInvalidRequest,
    ErrorNoFreeDiskSpace
}
