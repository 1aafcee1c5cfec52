/*
 * Error passed to every callback's onError, carrying a numeric code beside the message. The code
 * is the social's own code, -2 for a cancelled Facebook dialog, or -1 when wrapping another
 * exception.
 */
package com.my.mcsocial;

/**
 * A failed social call. The code is -1 when the failure comes from another exception.
 */
public class MCSocialException extends Exception
{
    private final int mCode;

    public MCSocialException(int code, String message)
    {
        super(message);
        mCode = code;
    }

    public MCSocialException(String message, Exception cause)
    {
        super(message, cause);
        mCode = -1;
    }

    public int getCode()
    {
        return mCode;
    }

    /**
     * The text shown to the player.
     */
    public String getDescription()
    {
        return getMessage();
    }
}
