/*
 * Wraps android.util.Log so every line of the library carries the one tag "MCSocial", at info,
 * warning or error level.
 */
package com.my.mcsocial;

import android.util.Log;

/**
 * The social library's log, written to the Android log under one tag.
 */
public class MCSLog
{
    private static final String TAG = "MCSocial";

    public static void i(String message)
    {
        Log.i(TAG, message);
    }

    public static void w(String message)
    {
        Log.w(TAG, message);
    }

    public static void error(String message)
    {
        Log.e(TAG, message);
    }
}
