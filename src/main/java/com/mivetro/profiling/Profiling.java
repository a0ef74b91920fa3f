package com.mivetro.profiling;

import com.mivetro.utilities.Log;

/**
 * Reports an SDK error: its type, class, method and message.
 */
public class Profiling {
    /**
     * Only writes to the debug log; nothing is sent off the device.
     */
    public static void sendEvent(String type, String className, String method, String message) {
        Log.log("[Profiling][" + type + "][" + className + "][" + method + "] " + message);
    }
}
