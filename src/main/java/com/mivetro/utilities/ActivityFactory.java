/*
 * Keeps one process-wide record of the current activity and a count of started activities. After
 * initialize registers it, the Application's lifecycle callbacks keep both up to date. Resume
 * listeners are told only when the count rises from 0 to 1, that is, when the app returns to the
 * foreground. createActivity keeps a single pending class and listener, so onActivityCreated can
 * hand the new instance back; a second call before the first activity exists replaces the first
 * pair. Listeners are called outside the lock, from copies taken under it.
 */
package com.mivetro.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Follows the app's activities: which one is current, and whether the app is running in the
 * foreground. It tells resume listeners when the app comes back, and starts the SDK's activities.
 */
public class ActivityFactory implements Application.ActivityLifecycleCallbacks {
    private static ActivityFactory instance;

    private Activity currentActivity;
    private Application application;
    /**
     * Activities started and not yet stopped; above zero means the app is in the foreground.
     */
    private int startedActivities;
    private final ArrayList<ActivityResumeListener> resumeListeners = new ArrayList<ActivityResumeListener>();
    /**
     * The class createActivity last started, together with its listener; both are cleared once
     * that activity is created.
     */
    private Class<? extends Activity> pendingClass;
    private ActivityFactoryListener pendingListener;

    public static synchronized ActivityFactory getInstance() {
        if (instance == null) {
            instance = new ActivityFactory();
        }
        return instance;
    }

    /**
     * Called from the game's activity, which is running then.
     */
    public synchronized void initialize(Activity activity) {
        currentActivity = activity;
        // The game activity has already started before the callbacks are registered, so its
        // onActivityStarted never arrives and it is counted here by hand.
        startedActivities = 1;
        // Unregistering first means a second initialize does not leave two registrations, which
        // would count each start twice.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    public synchronized boolean isRunning() {
        return startedActivities > 0;
    }

    public synchronized void addResumeListener(ActivityResumeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told at most once per
        // return.
        if (listener != null && !resumeListeners.contains(listener)) {
            resumeListeners.add(listener);
        }
    }

    public synchronized void removeResumeListener(ActivityResumeListener listener) {
        resumeListeners.remove(listener);
    }

    /**
     * Starts the activity with the extras; listener.created is called once it exists.
     */
    public synchronized void createActivity(Class<? extends Activity> activityClass, Hashtable<String, String> extras, ActivityFactoryListener listener) {
        // initialize must have run first, because the current activity is both the intent's
        // context and the one that starts it.
        Intent intent = new Intent(currentActivity, activityClass);
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        pendingClass = activityClass;
        pendingListener = listener;
        currentActivity.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityFactoryListener listener = null;
        synchronized (this) {
            // Only the exact class matches; an activity of a subclass leaves the pending pair in
            // place.
            if (activity.getClass() == pendingClass) {
                listener = pendingListener;
                pendingClass = null;
                pendingListener = null;
            }
        }
        if (listener != null) {
            listener.created(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ArrayList<ActivityResumeListener> listeners;
        synchronized (this) {
            startedActivities++;
            currentActivity = activity;
            // Back from the background: the listeners may remove themselves while told.
            listeners = startedActivities == 1 ? new ArrayList<ActivityResumeListener>(resumeListeners) : new ArrayList<ActivityResumeListener>();
        }
        for (ActivityResumeListener listener : listeners) {
            listener.resume();
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // No floor at zero; each stop just undoes one start.
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
