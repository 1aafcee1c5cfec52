/*
 * Drives the Google Games side of MCSocialWrapper through social id 7: sign-in and sign-out, auth
 * info and profile, achievements, score submission and the Play Games screens. Logins go through
 * GameTest.loginGoogle, which answers the sign-in screen only when one opens. Results are read
 * from the strings the callbacks add to calls. Some wrapper calls answer at once and others only
 * after idle(), so where each idle sits decides which entries exist when the assertions run.
 */
package com.my.sjustice.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSGoogleGamesLeaderboards;
import com.my.mcsocial.MCSLeaderboardScore;
import com.my.mcsocial.MCSocialException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class GoogleGamesWrapperTest extends GameTest {

    @Test
    public void loginOpensTheSignInScreenOnceThenSignsInSilently() {
        // The first login has no earlier sign-in, so the screen opens. The second finds one and
        // returns null.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", loginGoogle(PLAYER).getAction());
        assertNull(loginGoogle(PLAYER));
        // Logout clears the sign-in, so the next login asks again.
        MCSocialWrapper.Logout(7, loggedIn -> calls.add("logout " + loggedIn));
        idle();
        // A second sign-in screen answers only the login that opened it.
        assertNotNull(loginGoogle(PLAYER));
        assertEquals(Arrays.asList("login true ", "login true ", "logout false", "login true "), calls);
    }

    @Test
    public void loginFailsWhenThePlayerCancelsTheSignInScreen() {
        MCSocialWrapper.Login(7, (success, message) -> calls.add("login " + success + " " + message));
        idle();
        // Cancelling the sign-in screen fails the login and leaves the player logged out.
        answer(Activity.RESULT_CANCELED, null);
        MCSocialWrapper.IsLoggedIn(7, loggedIn -> calls.add("loggedIn " + loggedIn));
        assertEquals(Arrays.asList("login false Can not authenticate user", "loggedIn false"), calls);
    }

    @Test
    public void anUnknownSocialIdReachesNoSocial() {
        // Social id 5 has no social, so each call answers immediately: a failure, not logged in,
        // an empty JSON object, and 0 from GetSocialId.
        MCSocialWrapper.Login(5, (success, message) -> calls.add(success + " " + message));
        MCSocialWrapper.IsLoggedIn(5, loggedIn -> calls.add("loggedIn " + loggedIn));
        MCSocialWrapper.GetAuthInfo(5, (has, json) -> calls.add(has + " " + json));
        assertEquals(Arrays.asList("false No social for 5", "loggedIn false", "false {}"), calls);
        assertEquals(0, MCSocialWrapper.GetSocialId(5));
    }

    @Test
    public void theSignedInPlayerHasAuthInfoAndAProfileUntilLogout() throws Exception {
        loginGoogle(PLAYER);
        MCSocialWrapper.IsLoggedIn(7, loggedIn -> calls.add("loggedIn " + loggedIn));
        MCSocialWrapper.GetAuthInfo(7, (has, json) -> calls.add(json));
        MCSocialWrapper.RequestProfile(7, (success, json, message) -> calls.add(json));
        idle();
        // Entry 0 is the login's own entry.
        assertEquals("loggedIn true", calls.get(1));
        // The shipped settings ask for an ID token.
        JSONObject auth = new JSONObject(calls.get(2));
        assertEquals(GoogleSignIn.getLastSignedInAccount(activity).getIdToken(), auth.getString("accessToken"));
        assertEquals(7, auth.getInt("socialId"));
        // Google auth info carries no token secret field.
        assertFalse(auth.has("tokenSecret"));
        JSONObject profile = new JSONObject(calls.get(3));
        // The profile is expected to show "player" as its display name and to carry the same
        // social id 7.
        assertEquals("player", profile.getString("displayName"));
        assertEquals(7, profile.getInt("socialId"));
        assertEquals(7, MCSocialWrapper.GetSocialId(7));

        calls.clear();
        MCSocialWrapper.Logout(7, loggedIn -> calls.add("logout " + loggedIn));
        idle();
        MCSocialWrapper.IsLoggedIn(7, loggedIn -> calls.add("loggedIn " + loggedIn));
        MCSocialWrapper.GetAuthInfo(7, (has, json) -> calls.add(has + " " + json));
        // After logout none of these wait for the looper, so the profile request fails at once.
        MCSocialWrapper.RequestProfile(7, (success, json, message) -> calls.add(success + " " + message));
        assertEquals(Arrays.asList("logout false", "loggedIn false", "false {}",
                "false Error getting current user. User is not logged in"), calls);
    }

    @Test
    public void achievementsFollowUnlocksStepsAndIncrements() throws Exception {
        loginGoogle(PLAYER);
        calls.clear();
        MCSocialWrapper.UnlockAchievement("first_case", (success, code, message) -> calls.add(success + " " + code));
        MCSocialWrapper.IncrementAchievement("detective", 4, (success, code, message) -> calls.add(success + " " + code));
        // Incrementing by 4 and then setting 7 leaves the detective at 7 steps, and each call
        // reports true with code 0.
        MCSocialWrapper.SetAchievementSteps("detective", 7, (success, code, message) -> calls.add(success + " " + code));
        idle();
        // Steps never go back.
        MCSocialWrapper.SetAchievementSteps("detective", 5, (success, code, message) -> calls.add(success + " " + code));
        idle();
        MCSocialWrapper.LoadAchievements((success, json, code, message) -> calls.add(json));
        idle();
        // The backward set reports false with code -1.
        assertEquals(Arrays.asList("true 0", "true 0", "true 0", "false -1"), calls.subList(0, 4));
        JSONArray list = new JSONArray(calls.get(4));
        assertEquals(3, list.length());
        assertEquals("first_case 0 100", brief(list.getJSONObject(0)));
        // Seven steps show as 70 percent complete, and the detective's state differs from the
        // unlocked first_case.
        assertEquals("detective 1 70", brief(list.getJSONObject(1)));
        assertEquals(7, list.getJSONObject(1).getInt("currentSteps"));
        // secret_room was never touched and stays at 0 percent.
        assertEquals("secret_room 2 0", brief(list.getJSONObject(2)));
    }

    @Test
    public void scoresAreSubmittedAndPlayGamesScreensOpen() {
        loginGoogle(PLAYER);
        MCSocialWrapper.SubmitScore("high_score", 1200);
        MCSocialWrapper.ShowLeaderboard("high_score");
        // getNextStartedActivity consumes each started screen, so every assertion reads the screen
        // opened just before it.
        idle();
        assertEquals("high_score", shadowOf(activity).getNextStartedActivity().getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        MCSocialWrapper.ShowLeaderboards();
        idle();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(activity).getNextStartedActivity().getAction());
        MCSocialWrapper.ShowAchievements();
        idle();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
        // The 1200 submitted above comes back as the player's raw score. An error is recorded as
        // its message, so a failure shows up in the last() comparison.
        MCSGoogleGames.instance().leaderboards().getCurrentPlayerScore("high_score", MCSGoogleGamesLeaderboards.TIME_SPAN_ALL_TIME,
                MCSGoogleGamesLeaderboards.COLLECTION_PUBLIC, new MCSGoogleGamesLeaderboards.GetScoreCallback() {
                    @Override
                    public void onSuccess(MCSLeaderboardScore score) {
                        calls.add("score " + score.score().getRawScore());
                    }

                    @Override
                    public void onError(String leaderboardId, MCSocialException exception) {
                        calls.add(exception.getMessage());
                    }
                });
        idle();
        assertEquals("score 1200", last());
    }

    /**
     * Reduces an achievement to its id, state and completion percent for one-line comparisons.
     */
    private static String brief(JSONObject achievement) throws Exception {
        return achievement.getString("achievementId") + " " + achievement.getInt("state") + " " + achievement.getInt("completionPercent");
    }
}
