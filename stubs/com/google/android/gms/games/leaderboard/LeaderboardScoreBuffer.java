/*
 * Stand-in for Play Games' page of scores (play-services-games): see Games. It remembers where on
 * its leaderboard the page starts, so that the next page can be loaded from it.
 */
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class LeaderboardScoreBuffer {
    private final String leaderboardId;
    private final int start;
    private final List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(String leaderboardId, int start, List<LeaderboardScore> scores) {
        this.leaderboardId = leaderboardId;
        this.start = start;
        this.scores = scores;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int position) {
        return scores.get(position);
    }
}
