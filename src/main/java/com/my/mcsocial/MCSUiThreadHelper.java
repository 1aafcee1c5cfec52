/*
 * Posts a Runnable to the given activity's UI thread through runOnUiThread, which runs it at once
 * when already on that thread.
 */
package com.my.mcsocial;

import android.app.Activity;

/**
 * Runs a social's work on the UI thread of its activity.
 */
public class MCSUiThreadHelper
{
    private final Activity mActivity;

    public MCSUiThreadHelper(Activity activity, MCSocial social)
    {
        mActivity = activity;
    }

    public void invokeCustom(Runnable runnable)
    {
        mActivity.runOnUiThread(runnable);
    }
}
