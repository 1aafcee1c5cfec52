/*
 * Stand-in for Play Games' leaderboards client (play-services-games): see Games. Each player's
 * best score is kept under "score/<leaderboard>/<player>"; every time span and collection reads
 * the same all-time public board.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    static final String ACTION_SHOW_ALL = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";
    static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    private static final int PAGE_DIRECTION_NEXT = 0;

    private final SharedPreferences state;
    private final String playerId;

    LeaderboardsClient(SharedPreferences state, String playerId) {
        this.state = state;
        this.playerId = playerId;
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public Task<AnnotatedData<LeaderboardBuffer>> loadLeaderboardMetadata(boolean forceReload) {
        JSONArray entries = Games.config("leaderboards");
        List<Leaderboard> leaderboards = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            leaderboards.add(new Leaderboard(entries.optJSONObject(i).optString("id")));
        }
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardBuffer(leaderboards)));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ALL));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (Games.find("leaderboards", leaderboardId) == null) {
            return Games.unknown(leaderboardId);
        }
        return Tasks.forResult(new Intent(ACTION_SHOW).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    /** Keeps the player's best score. */
    public void submitScore(String leaderboardId, long score) {
        String key = "score/" + leaderboardId + "/" + playerId;
        // Only a higher score replaces the stored one, whatever the board's sort order; Play Games
        // keeps the lower score on boards set up as smaller-is-better.
        if (Games.find("leaderboards", leaderboardId) != null && score > state.getLong(key, Long.MIN_VALUE)) {
            state.edit().putLong(key, score).apply();
        }
    }

    /** The player's score and rank, or no data when the player has no score. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        if (Games.find("leaderboards", leaderboardId) == null) {
            return Games.unknown(leaderboardId);
        }
        List<String> players = new ArrayList<>();
        List<LeaderboardScore> ranked = ranked(leaderboardId, players);
        int index = players.indexOf(playerId);
        return Tasks.forResult(new AnnotatedData<>(index < 0 ? null : ranked.get(index)));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection,
                                                                int maxResults, boolean forceReload) {
        // maxResults is used here as given, while Play Games accepts only 1 to 25.
        return page(leaderboardId, ranked(leaderboardId, new ArrayList<>()), 0, maxResults);
    }

    /** The page around the player's rank, or the top page when the player has no score. */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int timeSpan, int collection,
                                                                           int maxResults, boolean forceReload) {
        List<String> players = new ArrayList<>();
        List<LeaderboardScore> ranked = ranked(leaderboardId, players);
        int index = players.indexOf(playerId);
        return page(leaderboardId, ranked, Math.max(0, Math.min(index - maxResults / 2, ranked.size() - maxResults)), maxResults);
    }

    /** The page after the given one, or before it for any other direction. */
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        List<LeaderboardScore> ranked = ranked(buffer.getLeaderboardId(), new ArrayList<>());
        if (pageDirection == PAGE_DIRECTION_NEXT) {
            return page(buffer.getLeaderboardId(), ranked, buffer.getStart() + buffer.getCount(), maxResults);
        }
        int start = Math.max(0, buffer.getStart() - maxResults);
        return page(buffer.getLeaderboardId(), ranked, start, buffer.getStart() - start);
    }

    private Task<AnnotatedData<LeaderboardScores>> page(String leaderboardId, List<LeaderboardScore> ranked, int start, int size) {
        if (Games.find("leaderboards", leaderboardId) == null) {
            return Games.unknown(leaderboardId);
        }
        List<LeaderboardScore> page = ranked.subList(Math.min(start, ranked.size()), Math.min(start + size, ranked.size()));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(leaderboardId, start, page))));
    }

    /** Every player's best score, best first; ties go by player id. Fills players in the same order. */
    private List<LeaderboardScore> ranked(String leaderboardId, List<String> players) {
        String prefix = "score/" + leaderboardId + "/";
        List<Map.Entry<String, ?>> entries = new ArrayList<>();
        for (Map.Entry<String, ?> entry : state.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                entries.add(entry);
            }
        }
        entries.sort((a, b) -> {
            int byScore = Long.compare((Long) b.getValue(), (Long) a.getValue());
            return byScore != 0 ? byScore : a.getKey().compareTo(b.getKey());
        });
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (Map.Entry<String, ?> entry : entries) {
            players.add(entry.getKey().substring(prefix.length()));
            ranked.add(new LeaderboardScore(ranked.size() + 1, (Long) entry.getValue()));
        }
        return ranked;
    }
}
