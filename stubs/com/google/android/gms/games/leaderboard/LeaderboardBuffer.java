/*
 * Stand-in for Play Games' leaderboard buffer (play-services-games): see Games.
 */
package com.google.android.gms.games.leaderboard;

import java.util.Collections;
import java.util.List;

public class LeaderboardBuffer {
    private List<Leaderboard> leaderboards;

    public LeaderboardBuffer(List<Leaderboard> leaderboards) {
        this.leaderboards = leaderboards;
    }

    public int getCount() {
        return leaderboards.size();
    }

    public Leaderboard get(int position) {
        return leaderboards.get(position);
    }

    /** Lets go of the loaded data: the buffer is empty afterwards. */
    public void release() {
        leaderboards = Collections.emptyList();
    }
}
