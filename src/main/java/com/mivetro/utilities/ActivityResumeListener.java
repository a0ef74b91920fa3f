/*
 * Called by ActivityFactory when the app returns to the foreground.
 */
package com.mivetro.utilities;

public interface ActivityResumeListener {
    void resume();
}
