/*
 * Copies only the id out of a Play Games Leaderboard at construction; nothing else about the board
 * is kept.
 */
package com.my.mcsocial;

import com.google.android.gms.games.leaderboard.Leaderboard;

/**
 * A Play Games leaderboard, by its id.
 */
public class MCSLeaderboard
{
    private final String mLeaderboardId;

    public MCSLeaderboard(Leaderboard leaderboard)
    {
        mLeaderboardId = leaderboard.getLeaderboardId();
    }

    public String leaderboardId()
    {
        return mLeaderboardId;
    }
}
