/*
 * Writes SDK messages to Android's debug log under the "MiveTro" tag.
 */
package com.mivetro.utilities;

public class Log {
    public static void log(String message) {
        android.util.Log.d("MiveTro", message);
    }
}
