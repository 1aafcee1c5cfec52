/*
 * Holds the callback interfaces for Google's asynchronous login and auth checks. Also starts the
 * player-facing resolution of a failed Play services connection on the current activity.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Callbacks of the asynchronous Google checks, and the fix of a Play services problem.
 */
public class MCSGooglePlus
{
    /**
     * Request code for the resolution screen; its outcome returns through the activity's
     * onActivityResult with this code.
     */
    private static final int RC_RESOLVE_SERVICE_PROBLEM = 9002;

    public interface IsLoggedInCallback
    {
        void onResult(boolean loggedIn);
    }

    public interface GetAuthInfoCallback
    {
        void onResult(MCSAuthInfo authInfo);
    }

    /**
     * Starts the problem's resolution from the current activity, when the problem has one.
     */
    public static void tryResolveServiceProblem(MCSGoogleConnectionException exception)
    {
        Activity activity = MCSLifecycle.currentActivity();
        // Without an activity there is nothing to start from, and without a resolution the player
        // has nothing to fix; both cases only log.
        if (activity == null || !exception.connectionResult().hasResolution())
        {
            MCSLog.w("Google Play services problem has no resolution");
            return;
        }
        try
        {
            // The outcome comes back later as an activity result, not from this call.
            exception.connectionResult().startResolutionForResult(activity, RC_RESOLVE_SERVICE_PROBLEM);
        }
        catch (IntentSender.SendIntentException e)
        {
            MCSLog.error("Can't resolve Google Play services problem: " + e.getMessage());
        }
    }
}
