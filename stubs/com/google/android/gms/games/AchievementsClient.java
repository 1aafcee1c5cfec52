/*
 * Stand-in for Play Games' achievements client (play-services-games): see Games. A player's steps
 * and state of each achievement are kept under "<player>/<achievement>/steps" and ".../state".
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {
    static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final SharedPreferences state;
    private final String playerId;

    AchievementsClient(SharedPreferences state, String playerId) {
        this.state = state;
        this.playerId = playerId;
    }

    /**
     * forceReload is ignored here; the real client uses it to drop cached data and fetch from the
     * server.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        JSONArray entries = Games.config("achievements");
        List<Achievement> achievements = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            String id = entry.optString("id");
            int total = entry.optInt("totalSteps");
            achievements.add(new Achievement(id, entry.optString("name"), entry.optString("description"),
                    total > 0 ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
                    state(entry), state.getInt(key(id, "steps"), 0), total));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements)));
    }

    public void unlock(String id) {
        if (Games.find("achievements", id) != null) {
            state.edit().putInt(key(id, "state"), Achievement.STATE_UNLOCKED).apply();
        }
    }

    /** Adds steps to an incremental achievement, unlocking it at its total. */
    public void increment(String id, int numSteps) {
        JSONObject entry = Games.find("achievements", id);
        if (entry != null && entry.optInt("totalSteps") > 0) {
            setSteps(entry, state.getInt(key(id, "steps"), 0) + numSteps);
        }
    }

    /** True when the steps were applied: steps only go up. */
    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        JSONObject entry = Games.find("achievements", id);
        if (entry == null || entry.optInt("totalSteps") == 0) {
            return Games.unknown(id);
        }
        boolean applied = numSteps > state.getInt(key(id, "steps"), 0);
        if (applied) {
            setSteps(entry, numSteps);
        }
        return Tasks.forResult(applied);
    }

    public Task<Void> revealImmediate(String id) {
        JSONObject entry = Games.find("achievements", id);
        if (entry == null) {
            return Games.unknown(id);
        }
        if (state(entry) == Achievement.STATE_HIDDEN) {
            state.edit().putInt(key(id, "state"), Achievement.STATE_REVEALED).apply();
        }
        return Tasks.forResult(null);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW));
    }

    private void setSteps(JSONObject entry, int steps) {
        String id = entry.optString("id");
        int total = entry.optInt("totalSteps");
        SharedPreferences.Editor editor = state.edit().putInt(key(id, "steps"), Math.min(steps, total));
        if (steps >= total) {
            editor.putInt(key(id, "state"), Achievement.STATE_UNLOCKED);
        }
        editor.apply();
    }

    private int state(JSONObject entry) {
        int initial = entry.optBoolean("hidden") ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED;
        return state.getInt(key(entry.optString("id"), "state"), initial);
    }

    private String key(String id, String field) {
        return playerId + "/" + id + "/" + field;
    }
}
