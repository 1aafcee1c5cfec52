/*
 * Wraps the Play Games leaderboards client so callers get results through small callback
 * interfaces instead of tasks. Each operation builds a fresh LeaderboardsClient from the activity
 * and sign-in account fixed at construction, starts one request, and converts the outcome: library
 * objects become MCSLeaderboard, MCSLeaderboardScore or MCSLeaderboardScoreList. Each failure the
 * class detects is reported as an MCSocialException with code -1 and a fixed message. Overloads
 * taking an MCSLeaderboard only forward its leaderboardId() to the string version. Score lists
 * from the top-scores and player-centered loads can be handed back to getMoreScores for paging,
 * and the show methods open the platform leaderboard screen from the activity MCSLifecycle reports
 * as current.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class MCSGoogleGamesLeaderboards
{
    /**
     * Package-private, so only code in this package can create instances; both arguments are
     * stored as given and reused for every later request.
     */
    MCSGoogleGamesLeaderboards(Activity gamesActivity, GoogleSignInAccount signInAccount) {
        this.gamesActivity = gamesActivity;
        this.signInAccount = signInAccount;
    }

    /**
     * Value for the timeSpan argument of the score loaders; callers pass it through unchanged to
     * the client.
     */
    public static final int TIME_SPAN_ALL_TIME = 2;
    /**
     * Value for the collection argument of the score loaders, passed through unchanged.
     */
    public static final int COLLECTION_PUBLIC = 0;
    /**
     * Value for the pageDirection argument of getMoreScores, passed through unchanged.
     */
    public static final int PAGE_DIRECTION_NEXT = 0;

    /**
     * Receives the full leaderboard list from getList; onError carries no leaderboard id because
     * the request is not tied to one.
     */
    public interface LeaderboardListCallback {
        void onSuccess(List<MCSLeaderboard> leaderboardList);
        void onError(MCSocialException exception);
    }

    /**
     * Used by getCurrentPlayerScore; onError receives the id that was requested so the caller can
     * match the failure to its call.
     */
    public interface GetScoreCallback {
        void onSuccess(MCSLeaderboardScore leaderboardScore);
        void onError(String leaderboardId, MCSocialException exception);
    }

    public interface GetScoreListCallback {
        void onSuccess(MCSLeaderboardScoreList leaderboardScore);
        void onError(String leaderboardId, MCSocialException exception);
    }

    /**
     * onSuccess echoes back the id and score that were submitted.
     */
    public interface SubmitScoreCallback {
        void onSuccess(String leaderboardId, long score);
        void onError(String leaderboardId, MCSocialException exception);
    }

    /**
     * Has no success method: a successful show only starts the screen and reports nothing back.
     */
    public interface ShowLeaderboardCallback {
        void onError(String leaderboardId, MCSocialException exception);
    }

    /**
     * forceReload is passed straight to loadLeaderboardMetadata, so false lets the library answer
     * from its cached data.
     */
    public void getList(boolean forceReload, final LeaderboardListCallback callback) {
        Games.getLeaderboardsClient(gamesActivity, signInAccount)
            .loadLeaderboardMetadata(forceReload)
            .addOnCompleteListener(
                new OnCompleteListener<AnnotatedData<LeaderboardBuffer>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardBuffer>> task) {
                        // On success the callback always gets a list, possibly empty when the
                        // buffer has zero entries; on failure no list is produced at all.
                        if (task.isSuccessful()) {
                            LeaderboardBuffer leaderboardBuffer = task.getResult().get();
                             // Sized to the buffer count so the copy needs no growth.
                             List<MCSLeaderboard> leaderboards= new ArrayList<>(leaderboardBuffer.getCount());
                             for (int i = 0; i < leaderboardBuffer.getCount(); i += 1) {
                                 Leaderboard lb = leaderboardBuffer.get(i);
                                 leaderboards.add(new MCSLeaderboard(lb));
                             }
                             // Released only after the loop, so every entry is read while the
                             // buffer is still valid; the callback then receives only the
                             // MCSLeaderboard copies.
                             leaderboardBuffer.release();
                            callback.onSuccess(leaderboards);
                        }
                        else {
                             // The task's own exception is dropped; callers see only code -1 and
                             // this fixed message.
                             callback.onError(new MCSocialException(-1, "Не удалось получить список рейтингов игроков"));
                        }
                    }
                }
            );
    }

    public void show(MCSLeaderboard leaderboard, final ShowLeaderboardCallback callback) {
        this.show(leaderboard.leaderboardId(), callback);
    }

    /**
     * If the intent cannot be obtained, the error callback is called.
     */
    public void show(final String leaderboardId, final ShowLeaderboardCallback callback) {
        // Only launching the screen is handled here; the result of that activity arrives elsewhere
        // through the current activity's result handling.
        Games.getLeaderboardsClient(gamesActivity, signInAccount)
            .getLeaderboardIntent(leaderboardId)
            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    // request code for the leaderboard screen
                    MCSLifecycle.currentActivity().startActivityForResult(intent, 2);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Passes back the id that was asked for, so one callback object can serve
                    // several show calls.
                    callback.onError(leaderboardId, new MCSocialException(-1, "Не удалось показать рейтинг"));
                }
            });
    }

    /**
     * Same flow as show, but opens the screen listing every leaderboard rather than one.
     */
    public void showAll(final ShowLeaderboardCallback callback) {
        Games.getLeaderboardsClient(gamesActivity, signInAccount)
            .getAllLeaderboardsIntent()
            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    // request code for the leaderboard screen
                    MCSLifecycle.currentActivity().startActivityForResult(intent, 2);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The id is null here because no single leaderboard was requested; callback
                    // code must accept a null id.
                    callback.onError(null, new MCSocialException(-1, "Не удалось показать список рейтингов"));
                }
            });
    }

    public void submitScore(MCSLeaderboard leaderboard, long score, final SubmitScoreCallback callback) {
        this.submitScore(leaderboard.leaderboardId(), score, callback);
    }

    /**
     * Fire-and-forget: the submit request is issued without a listener, so its outcome is never
     * observed.
     */
    public void submitScore(final String leaderboardId, final long score, final SubmitScoreCallback callback) {
        Games.getLeaderboardsClient(gamesActivity, signInAccount).submitScore(leaderboardId, score);
        // Runs right after the request is issued, before the server answers, so onSuccess means
        // only that the submit was started and onError is never called by this method.
        callback.onSuccess(leaderboardId, score);
    }

    public void getCurrentPlayerScore(MCSLeaderboard leaderboard, int timeSpan, int collection, final GetScoreCallback callback) {
        this.getCurrentPlayerScore(leaderboard.leaderboardId(), timeSpan, collection, callback);
    }

    /**
     * timeSpan and collection are passed through unchanged; the class constants above supply
     * typical values.
     */
    public void getCurrentPlayerScore(
        final String leaderboardId,
        int timeSpan,
        int collection,
        final GetScoreCallback callback) {
        Games.getLeaderboardsClient(gamesActivity, signInAccount)
            .loadCurrentPlayerLeaderboardScore(leaderboardId, timeSpan, collection)
            .addOnCompleteListener(
                new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                        if (task.isSuccessful()) {
                            // Wrapped together with the requested id, since the library score
                            // object is combined with it in MCSLeaderboardScore.
                            LeaderboardScore score = task.getResult().get();
                            callback.onSuccess(new MCSLeaderboardScore(score, leaderboardId));
                        }
                        else {
                            callback.onError(leaderboardId, new MCSocialException(
                                -1,
                                "Не удалось получить результат текущего игрока в рейтинге"
                            ));
                        }
                    }
                }
            );
    }

    public void getTopScores(MCSLeaderboard leaderboard,
                              int timeSpan,
                              int collection,
                              int maxResults,
                              boolean forceReload,
                              final GetScoreListCallback callback) {
        this.getTopScores(leaderboard.leaderboardId(), timeSpan, collection, maxResults, forceReload, callback);
    }

    /**
     * maxResults and forceReload go straight to loadTopScores; the result list keeps the
     * leaderboard id so it can later be paged with getMoreScores.
     */
    public void getTopScores(final String leaderboardId,
                              int timeSpan,
                              int collection,
                              int maxResults,
                              boolean forceReload,
                              final GetScoreListCallback callback) {
        Games.getLeaderboardsClient(gamesActivity, signInAccount)
            .loadTopScores(leaderboardId, timeSpan, collection, maxResults, forceReload)
            .addOnCompleteListener(
                new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                        if (task.isSuccessful()) {
                            LeaderboardsClient.LeaderboardScores scores = task.getResult().get();
                            // A successful task whose data is null is treated the same as a failed
                            // task, with the same message.
                            if (scores != null) {
                                // The list holds the scores buffer from the library, which
                                // getMoreScores later reuses for paging.
                                callback.onSuccess(new MCSLeaderboardScoreList(leaderboardId, scores.getScores()));
                            }
                            else {
                                callback.onError(leaderboardId, new MCSocialException(
                                    -1,
                                    "Не удалось загрузить результаты игроков"
                                ));
                            }
                        }
                        else {
                            callback.onError(leaderboardId, new MCSocialException(
                                -1,
                                "Не удалось загрузить результаты игроков"
                            ));
                        }
                    }
                }
            );
    }

    public void getPlayerCenteredScores(
        MCSLeaderboard leaderboard,
        int timeSpan,
        int collection,
        int maxResults,
        boolean forceReload,
        final GetScoreListCallback callback) {
        this.getPlayerCenteredScores(
            leaderboard.leaderboardId(), timeSpan, collection,
            maxResults, forceReload, callback
        );
    }

    /**
     * Same flow as getTopScores, but asks for the window of scores around the signed-in player
     * instead of the top of the board.
     */
    public void getPlayerCenteredScores(
        final String leaderboardId,
        int timeSpan,
        int collection,
        int maxResults,
        boolean forceReload,
        final GetScoreListCallback callback) {
        Games.getLeaderboardsClient(gamesActivity, signInAccount)
            .loadPlayerCenteredScores(
                leaderboardId,
                timeSpan, collection, maxResults, forceReload
            )
            .addOnCompleteListener(
                new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                        if (task.isSuccessful()) {
                            LeaderboardsClient.LeaderboardScores scores = task.getResult().get();
                            // Null data after a successful task is reported as an error, matching
                            // getTopScores.
                            if (scores != null) {
                                callback.onSuccess(new MCSLeaderboardScoreList(leaderboardId, scores.getScores()));
                            }
                            else {
                                callback.onError(leaderboardId, new MCSocialException(
                                    -1,
                                    "Не удалось загрузить результаты игроков"
                                ));
                            }
                        }
                        else {
                            callback.onError(leaderboardId, new MCSocialException(
                                -1,
                                "Не удалось загрузить результаты игроков"
                            ));
                        }
                    }
                }
            );
    }

    /**
     * Continues paging from a list produced by getTopScores, getPlayerCenteredScores or an earlier
     * getMoreScores call; pageDirection selects which way to page.
     */
    public void getMoreScores(final MCSLeaderboardScoreList previousResult, int maxResults, int pageDirection,
                              final GetScoreListCallback callback) {
        // Paging works from the buffer held by previousResult, so that list must still hold its
        // buffer when this is called.
        Games.getLeaderboardsClient(gamesActivity, signInAccount)
            .loadMoreScores(previousResult.buffer(), maxResults, pageDirection)
            .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                @Override
                public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                    if (task.isSuccessful()) {
                        LeaderboardsClient.LeaderboardScores scores = task.getResult().get();
                        if (scores != null) {
                            // The leaderboard id is carried over from previousResult because
                            // loadMoreScores takes no id; for example, paging a top-scores list
                            // for id X yields a new list still tagged X.
                            callback.onSuccess(new MCSLeaderboardScoreList(previousResult.leaderboardId(), scores.getScores()));
                        }
                        else {
                            // Error paths also use the carried-over id, so the caller can tell
                            // which board's paging failed.
                            callback.onError(previousResult.leaderboardId(), new MCSocialException(
                                -1,
                                "Не удалось загрузить результаты игроков"
                            ));
                        }
                    } else {
                        callback.onError(previousResult.leaderboardId(), new MCSocialException(
                            -1,
                            "Не удалось загрузить результаты игроков"
                        ));
                    }
                }
            });
    }

    /**
     * Both are fixed at construction, so callbacks always use the pair this object was created
     * with.
     */
    private final Activity gamesActivity;
    private final GoogleSignInAccount signInAccount;

}
