/*
 * Immutable value built by a social's getAuthInfo, holding the social's id, its access token, an
 * optional token secret and the token's expiry.
 */
package com.my.mcsocial;

/**
 * A social's credentials for the game's server.
 */
public class MCSAuthInfo
{
    private final int mSocialId;
    private final String mAccessToken;
    /**
     * May be null; MCSFacebook always passes null here.
     */
    private final String mTokenSecret;
    /**
     * MCSFacebook fills this with milliseconds since the epoch.
     */
    private final long mExpirationDate;

    public MCSAuthInfo(int socialId, String accessToken, String tokenSecret, long expirationDate)
    {
        mSocialId = socialId;
        mAccessToken = accessToken;
        mTokenSecret = tokenSecret;
        mExpirationDate = expirationDate;
    }

    public int socialId()
    {
        return mSocialId;
    }

    public String accessToken()
    {
        return mAccessToken;
    }

    public String tokenSecret()
    {
        return mTokenSecret;
    }

    public long expirationDate()
    {
        return mExpirationDate;
    }
}
