package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player, the host program that loads these plug-ins: the game's current
 * activity, and UnitySendMessage, which prints each message to a script object and keeps it.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as "object.method(message)", in the order sent. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        // Printed and kept here rather than delivered to a Unity script.
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}
