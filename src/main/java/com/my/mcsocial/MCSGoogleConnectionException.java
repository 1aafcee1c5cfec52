/*
 * Keeps the ConnectionResult of a failed Play services connection. Callers can report its error
 * code and later start its resolution through MCSGooglePlus. isServiceProblem singles out failures
 * of the service itself on the device.
 */
package com.my.mcsocial;

import com.google.android.gms.common.ConnectionResult;

/**
 * A failed connection to Google Play services, carrying the result that may resolve it.
 */
public class MCSGoogleConnectionException extends MCSocialException
{
    private final ConnectionResult mResult;

    public MCSGoogleConnectionException(ConnectionResult result)
    {
        // The base class gets the ConnectionResult's error code, so getCode and isServiceProblem
        // read the same value.
        super(result.getErrorCode(), "Google Play services connection failed: " + result.getErrorMessage());
        mResult = result;
    }

    public ConnectionResult connectionResult()
    {
        return mResult;
    }

    /**
     * True when Play services themselves are missing, outdated, disabled or invalid on the device.
     */
    public boolean isServiceProblem()
    {
        switch (mResult.getErrorCode())
        {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                return true;
            default:
                return false;
        }
    }
}
