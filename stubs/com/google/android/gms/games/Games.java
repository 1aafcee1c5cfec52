/*
 * Stand-in for Google Play Games services (play-services-games, not served here; its data lives on
 * Google's game servers). The game's configuration is games.json beside this file; each player's
 * achievements and scores are kept in the app's preferences, keyed by player.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Games {
    private static JSONObject config;

    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(state(activity), playerId(account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(state(activity), playerId(account));
    }

    static String playerId(GoogleSignInAccount account) {
        // The player ID is the email's hash read as an unsigned 32-bit number, so it is never
        // negative; real Play Games player IDs are assigned by Google's servers.
        return Long.toString(account.getEmail().hashCode() & 0xffffffffL);
    }

    static SharedPreferences state(Context context) {
        return context.getSharedPreferences("games", Context.MODE_PRIVATE);
    }

    /** The configured entries of "achievements" or "leaderboards". */
    static synchronized JSONArray config(String section) {
        if (config == null) {
            try (InputStream in = Games.class.getResourceAsStream("games.json")) {
                config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Can't read games.json", e);
            }
        }
        return config.optJSONArray(section);
    }

    static JSONObject find(String section, String id) {
        JSONArray entries = config(section);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.optJSONObject(i).optString("id").equals(id)) {
                return entries.optJSONObject(i);
            }
        }
        return null;
    }

    static <T> Task<T> unknown(String id) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Unknown id " + id)));
    }
}
