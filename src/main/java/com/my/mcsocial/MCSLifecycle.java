/*
 * Static hub fed by the game activity's lifecycle. onCreate and onStart record the activity that
 * dialogs and resolutions open on. onActivityResult fans each result out to every registered
 * listener. Listeners register once, as MCSFacebook does from its constructor, and stay until
 * unregistered.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The game activity's lifecycle as the social library sees it: the current activity, and the
 * activity results handed to every registered listener.
 */
public class MCSLifecycle
{
    public interface ActivityResultListener
    {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * Holds the last activity that was created or started; nothing here clears it, and onStop only
     * logs.
     */
    private static Activity sCurrentActivity;
    /**
     * Listeners are called in registration order; one registered twice is called twice.
     */
    private static final List<ActivityResultListener> sResultListeners = new ArrayList<>();

    public static void onCreate(Activity activity)
    {
        sCurrentActivity = activity;
    }

    public static void onStart(Activity activity)
    {
        sCurrentActivity = activity;
    }

    public static void onStop(Activity activity)
    {
        MCSLog.i("Activity stopped: " + activity);
    }

    /**
     * Listeners are called from a copy of the list, so one may unregister itself while it is
     * being called.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        for (ActivityResultListener listener : new ArrayList<>(sResultListeners))
        {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static Activity currentActivity()
    {
        return sCurrentActivity;
    }

    public static void registerResultListener(ActivityResultListener listener)
    {
        sResultListeners.add(listener);
    }

    public static void unregisterResultListener(ActivityResultListener listener)
    {
        // Removes one occurrence and does nothing when the listener was never registered.
        sResultListeners.remove(listener);
    }
}
