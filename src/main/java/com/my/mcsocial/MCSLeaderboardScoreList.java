/*
 * Pairs a leaderboard id with the score buffer from one load, keeping the buffer object itself
 * instead of copying its scores out.
 */
package com.my.mcsocial;

import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

/**
 * A page of scores on a leaderboard. Its buffer is what the next page is loaded from.
 */
public class MCSLeaderboardScoreList
{
    private final String mLeaderboardId;
    private final LeaderboardScoreBuffer mBuffer;

    public MCSLeaderboardScoreList(String leaderboardId, LeaderboardScoreBuffer buffer)
    {
        mLeaderboardId = leaderboardId;
        mBuffer = buffer;
    }

    public String leaderboardId()
    {
        return mLeaderboardId;
    }

    public LeaderboardScoreBuffer buffer()
    {
        return mBuffer;
    }
}
