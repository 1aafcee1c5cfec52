/*
 * Pairs a Play Games score with the id of its leaderboard, keeping the score object itself instead
 * of copying its fields out.
 */
package com.my.mcsocial;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

/**
 * A score on a leaderboard. The score is null when the player has none there.
 */
public class MCSLeaderboardScore
{
    private final LeaderboardScore mScore;
    private final String mLeaderboardId;

    public MCSLeaderboardScore(LeaderboardScore score, String leaderboardId)
    {
        mScore = score;
        mLeaderboardId = leaderboardId;
    }

    public LeaderboardScore score()
    {
        return mScore;
    }

    public String leaderboardId()
    {
        return mLeaderboardId;
    }
}
