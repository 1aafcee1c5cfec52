/*
 * Checks the Google Games leaderboard and achievement classes, the settings reader, the
 * activity-result listener registry, account listing and service-problem resolution, all on top of
 * GameTest's started activity and signed-in player. Every callback appends to the shared results
 * list, and the tests then read that list by index. So the number of entries each callback adds,
 * and the order the callbacks arrive in, both matter. Asynchronous calls report only after idle()
 * runs the main looper, which is why each batch of requests is followed by one before results are
 * read.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Xml;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.achievement.Achievement;
import com.my.sjustice.mcsocial.GameTest;
import com.my.sjustice.mcsocial.MCSocialWrapper;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleGamesLibraryTest extends GameTest {

    /**
     * Holds a mix of strings that sum up a callback and the raw MCSLeaderboardScoreList or
     * MCSAchievement objects that later calls take back as arguments.
     */
    private final List<Object> results = new ArrayList<>();

    /** Records each page as "rank:score ...", and each error as its leaderboard id. */
    private final MCSGoogleGamesLeaderboards.GetScoreListCallback pages = new MCSGoogleGamesLeaderboards.GetScoreListCallback() {
        @Override
        public void onSuccess(MCSLeaderboardScoreList list) {
            StringBuilder page = new StringBuilder();
            for (int i = 0; i < list.buffer().getCount(); i++) {
                page.append(list.buffer().get(i).getRank()).append(':').append(list.buffer().get(i).getRawScore()).append(' ');
            }
            // A page adds two entries, the summary and then the list itself, while an error adds
            // one. Index arithmetic in the tests depends on this, and getMoreScores later reads
            // the list back from its slot.
            results.add(page.toString().trim());
            results.add(list);
        }

        @Override
        public void onError(String leaderboardId, MCSocialException exception) {
            results.add("error " + leaderboardId);
        }
    };

    private final MCSGoogleGamesLeaderboards.GetScoreCallback score = new MCSGoogleGamesLeaderboards.GetScoreCallback() {
        @Override
        public void onSuccess(MCSLeaderboardScore score) {
            // A player with no score on the board gets a null score, recorded as "none" in place
            // of rank and raw score.
            results.add(score.score() == null ? "none" : score.score().getRank() + ":" + score.score().getRawScore());
        }

        @Override
        public void onError(String leaderboardId, MCSocialException exception) {
            results.add("error " + leaderboardId);
        }
    };

    /**
     * Submissions record nothing, so they leave the results indices untouched.
     */
    private final MCSGoogleGamesLeaderboards.SubmitScoreCallback submitted = new MCSGoogleGamesLeaderboards.SubmitScoreCallback() {
        @Override
        public void onSuccess(String leaderboardId, long score) {
        }

        @Override
        public void onError(String leaderboardId, MCSocialException exception) {
        }
    };

    private final MCSGoogleGamesAchievements.AchievementCallback done = new MCSGoogleGamesAchievements.AchievementCallback() {
        @Override
        public void onSuccess(String achievementId) {
            results.add("done " + achievementId);
        }

        @Override
        public void onError(String achievementId, MCSocialException exception) {
            results.add("error " + achievementId);
        }
    };

    @Test
    public void leaderboardsRankBestScoresFirstInPages() {
        // Each rival signs in on their own account, submits one best and logs out, so the next
        // login opens the sign-in screen for the next account. idle() lets each submission finish
        // before the logout.
        long[] best = {300, 500, 100};
        for (int i = 0; i < best.length; i++) {
            addGoogleAccount("rival" + i + "@gmail.com");
            loginGoogle("rival" + i + "@gmail.com");
            MCSGoogleGames.instance().leaderboards().submitScore("high_score", best[i], submitted);
            MCSGoogleGames.instance().logout();
            idle();
        }
        loginGoogle(PLAYER);
        MCSGoogleGamesLeaderboards leaderboards = MCSGoogleGames.instance().leaderboards();
        // The later, lower 200 does not replace the player's 400: the expected entries rank the
        // player second with 400, behind the rival's 500.
        leaderboards.submitScore("high_score", 400, submitted);
        leaderboards.submitScore("high_score", 200, submitted);
        leaderboards.getList(false, new MCSGoogleGamesLeaderboards.LeaderboardListCallback() {
            @Override
            public void onSuccess(List<MCSLeaderboard> list) {
                results.add(list.get(0).leaderboardId() + " " + list.get(1).leaderboardId());
            }

            @Override
            public void onError(MCSocialException exception) {
            }
        });
        // Entries land as follows: 0 holds the board ids, 1 the player's high_score, and 2 "none"
        // for cases_closed, where the player never scored. Slots 3 and 4 hold the top page of two,
        // 5 and 6 the page of one around the player, and 7 the unknown board's error.
        leaderboards.getCurrentPlayerScore("high_score", 2, 0, score);
        leaderboards.getCurrentPlayerScore("cases_closed", 2, 0, score);
        leaderboards.getTopScores("high_score", 2, 0, 2, false, pages);
        leaderboards.getPlayerCenteredScores("high_score", 2, 0, 1, false, pages);
        leaderboards.getTopScores("no_such_board", 2, 0, 2, false, pages);
        idle();
        // Slot 4 holds the top-two page, so asking for the next page of two gives ranks 3 and 4,
        // with 300 and 100, in slots 8 and 9. The assertion skips the list objects in slots 4 and
        // 6.
        leaderboards.getMoreScores((MCSLeaderboardScoreList) results.get(4), 2, MCSGoogleGamesLeaderboards.PAGE_DIRECTION_NEXT, pages);
        idle();
        assertEquals(Arrays.asList("high_score cases_closed", "2:400", "none", "1:500 2:400", "2:400", "error no_such_board", "3:300 4:100"),
                Arrays.asList(results.get(0), results.get(1), results.get(2), results.get(3), results.get(5), results.get(7), results.get(8)));
    }

    @Test
    public void achievementsAreRevealedUnlockedAndStepped() {
        loginGoogle(PLAYER);
        MCSGoogleGamesAchievements achievements = MCSGoogleGames.instance().achievements();
        achievements.getList(true, new MCSGoogleGamesAchievements.AchievementListCallback() {
            @Override
            public void onSuccess(List<MCSAchievement> list) {
                // Keeps the MCSAchievement objects themselves in slots 0 to 2, first_case then
                // detective then secret_room, so unlock and increment can take them back.
                results.addAll(list);
            }

            @Override
            public void onError(MCSocialException exception) {
            }
        });
        idle();
        achievements.reveal("secret_room", done);
        achievements.unlock((MCSAchievement) results.get(0), done);
        // Twelve steps run the detective past its end: the later list shows 10 current steps and
        // 100 percent. Setting 3 steps afterwards is expected to fail, because steps cannot go
        // below the current count.
        achievements.increment((MCSAchievement) results.get(1), 12, done);
        achievements.setSteps("detective", 3, done);
        achievements.reveal("no_such_achievement", done);
        idle();
        // The expected order is not the call order: the unlock and the increment report before the
        // reveal that was issued first.
        assertEquals(Arrays.asList("done first_case", "done detective", "done secret_room", "error detective", "error no_such_achievement"),
                results.subList(3, 8));
        results.clear();
        achievements.getList(true, new MCSGoogleGamesAchievements.AchievementListCallback() {
            @Override
            public void onSuccess(List<MCSAchievement> list) {
                for (MCSAchievement a : list) {
                    results.add(a.state() + " " + a.currentSteps() + " " + a.completionPercent());
                }
            }

            @Override
            public void onError(MCSocialException exception) {
            }
        });
        idle();
        assertEquals(Arrays.asList(Achievement.STATE_UNLOCKED + " 0 100", Achievement.STATE_UNLOCKED + " 10 100",
                Achievement.STATE_REVEALED + " 0 0"), results);
        // The error handler is empty, so only the started SHOW_ACHIEVEMENTS screen shows the call
        // worked.
        achievements.showAll(e -> { });
        idle();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsReachTheReaderOfTheirElementOnly() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // The RequestToken inside Other sits one level too deep and must be ignored. Only the
        // GoogleGames element directly under MCSocial applies, and it asks for no ID token.
        parser.setInput(new StringReader("<MCSocial><Other><GoogleGames RequestToken=\"true\"/></Other>"
                + "<GoogleGames ClientId=\"web\" RequestToken=\"false\"/></MCSocial>"));
        MCSConfig.read(parser);
        loginGoogle(PLAYER);
        MCSocialWrapper.GetAuthInfo(7, (has, json) -> results.add(json));
        // With no ID token requested, the access token in the auth info JSON is the server auth
        // code instead.
        String code = GoogleSignIn.getLastSignedInAccount(activity).getServerAuthCode();
        assertNotNull(code);
        assertNull(GoogleSignIn.getLastSignedInAccount(activity).getIdToken());
        assertTrue(results.get(0).toString().contains("\"accessToken\":\"" + code + "\""));
    }

    @Test
    public void everyActivityResultReachesEveryListenerOnce() {
        MCSLifecycle.ActivityResultListener once = new MCSLifecycle.ActivityResultListener() {
            @Override
            public void onActivityResult(Activity from, int requestCode, int resultCode, Intent data) {
                // Unregistering from inside the callback must not stop this same result from
                // reaching the listener registered after it. It must also keep this listener from
                // hearing request 42.
                MCSLifecycle.unregisterResultListener(this);
                results.add("once " + requestCode);
            }
        };
        // Records -1 if the result comes from another activity, so the expected 41 and 42 also
        // prove the source activity is passed through.
        MCSLifecycle.ActivityResultListener always = (from, requestCode, resultCode, data) -> results.add(from == activity ? requestCode : -1);
        MCSLifecycle.registerResultListener(once);
        MCSLifecycle.registerResultListener(always);
        activity.startActivityForResult(new Intent("a"), 41);
        activity.startActivityForResult(new Intent("b"), 42);
        shadowOf(activity).receiveResult(new Intent("a"), Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(new Intent("b"), Activity.RESULT_OK, null);
        // The registry is reached through static methods, so removing this listener keeps it out
        // of later tests.
        MCSLifecycle.unregisterResultListener(always);
        assertEquals(Arrays.asList("once 41", 41, 42), results);
    }

    @Test
    public void availableAccountsAreTheDevicesGoogleAccounts() {
        // An account of another type must not be listed; only PLAYER, added with type com.google
        // in startGame, comes back.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("someone", "com.example"));
        assertArrayEquals(new String[] {PLAYER}, MCSGoogleAccount.getAvailableAccounts());
    }

    @Test
    public void onlyAServiceProblemIsResolvedFromTheCurrentActivity() {
        // A version update carrying a resolution intent counts as a service problem, while a
        // network error does not. Resolving it starts the pending intent's activity from the
        // current activity.
        PendingIntent fix = PendingIntent.getActivity(activity, 0, new Intent("update"), PendingIntent.FLAG_IMMUTABLE);
        MCSGoogleConnectionException problem = new MCSGoogleConnectionException(
                new ConnectionResult(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, fix));
        assertTrue(problem.isServiceProblem());
        assertFalse(new MCSGoogleConnectionException(new ConnectionResult(ConnectionResult.NETWORK_ERROR)).isServiceProblem());
        MCSGooglePlus.tryResolveServiceProblem(problem);
        assertEquals("update", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
