/*
 * Receives the activity started by ActivityFactory.createActivity, once it exists.
 */
package com.mivetro.utilities;

import android.app.Activity;

public interface ActivityFactoryListener {
    void created(Activity activity);
}
