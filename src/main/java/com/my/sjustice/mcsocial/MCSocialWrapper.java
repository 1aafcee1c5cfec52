/*
 * Connects static entry points, which take an integer network code and caller-supplied callback
 * objects, to the MCSocial library. Most social operations resolve the network through SocialById,
 * post the library call to the UI thread of the Activity stored by OnCreate, and report the
 * outcome through flat callback arguments, with users, achievements and auth data turned into JSON
 * strings. The stored Activity is shared state used by every runOnUiThread call, dialog and toast,
 * so OnCreate must run before anything else; the lifecycle methods forward Activity events to
 * MCSLifecycle. Achievement and leaderboard methods take no network code and always use
 * MCSGoogleGames.instance(). The Show and SubmitScore methods first check login asynchronously and
 * only log when the user is not logged in.
 */
package com.my.sjustice.mcsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.my.mcsocial.MCSAchievement;
import com.my.mcsocial.MCSAuthInfo;
import com.my.mcsocial.MCSFacebook;
import com.my.mcsocial.MCSGoogleConnectionException;
import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSGoogleGamesAchievements;
import com.my.mcsocial.MCSGoogleGamesLeaderboards;
import com.my.mcsocial.MCSGooglePlus;
import com.my.mcsocial.MCSInvite;
import com.my.mcsocial.MCSLifecycle;
import com.my.mcsocial.MCSPost;
import com.my.mcsocial.MCSUser;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocialException;
import com.my.sjustice.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class holds a single shared state (the stored Activity) for the
 * whole process, and each method can be called without an instance.
 */
public class MCSocialWrapper {

    /**
     * Tag passed to Log.d and Log.e by the log and logError helpers, so all messages from this
     * class can be filtered together.
     */
    private static final String TAG = "Unity MCSOCIAL Wrapper";

    /**
     * Set only in OnCreate and never cleared, not even by OnDestroy. Until OnCreate runs it is
     * null, and every method that posts to the UI thread, shows a dialog or a toast, or forwards a
     * lifecycle event dereferences it.
     */
    private static Activity mActivity;

    /** Callbacks **/
    public static interface AuthInfoCallbacks {

        /**
         * hasAuthInfo is false when no MCSAuthInfo was returned, and jsonStr is then the empty
         * object "{}". When it is true, jsonStr holds whichever of accessToken, socialId,
         * tokenSecret and expirationDate could be put.
         */
        void OnAuthInfoCallback(boolean hasAuthInfo, String jsonStr);
    }
    
    public static interface LoginCallbacks {

        /**
         * On success message is the empty string; on failure it is the exception message, or "No
         * social for N" when the code N is not mapped by SocialById.
         */
        void OnLoginCallback(boolean success, String message);
    }

    public static interface LoggedInCallback {

        /**
         * Used both for login checks and for Logout. Logout always passes false, whether it
         * actually logged out or the user was already logged out.
         */
        void OnLoggedInResult(boolean loggedIn);
    }

    public static interface ProfileCallbacks {

        /**
         * jsonArr is a single JSON object string for the one-user requests and a JSON array string
         * for RequestOtherProfiles and RequestFriends. On failure it is "" and message holds the
         * reason. On success with a user that converts to null, it is null.
         */
        void OnProfileCallback(boolean success, String jsonArr, String message);
    }

    public static interface PostCallbacks {

        /**
         * message is "" on success, otherwise the exception message or "No social at N" for an
         * unmapped code.
         */
        void OnPostOnWallCompleted(boolean success, String message);
    }

    public static interface InviteCallbacks {

        /**
         * invitedNamesJsonArr is filled from MCSInvite.invitedUserIds(), so on success it holds
         * the ids the invitation reports, as a JSON array of strings. It is "" on failure.
         */
        void OnInviteCompleted(boolean success, String invitedNamesJsonArr, String message);
    }

    public static interface GenericDataCallbacks {

        /**
         * returnValue carries the JSON array of achievements on success. errorCode is 0 with an
         * empty errorDesc on success; on failure it is MCSocialException.getCode() with the
         * exception message.
         */
        void OnCompleted(boolean success, String returnValue, int errorCode, String errorDesc);
    }

    public static interface GenericStatusCallbacks {

        /**
         * Same status convention as GenericDataCallbacks but with no payload: errorCode 0 and ""
         * on success, otherwise the exception's code and message.
         */
        void OnCompleted(boolean success, int errorCode, String errorDesc);
    }


    /** Login **/

    public static void Login(final int socialEnumVal, final LoginCallbacks callback) {

        // Login returns at once. The outcome arrives later through callback from the library's
        // LoginCallback, except for an unmapped code.
        log("Try login...");
        // An unmapped code gives null. In that case the callback runs synchronously on the
        // caller's thread, before Login returns, instead of after a UI-thread hop.
        final MCSocial social = SocialById(socialEnumVal);
        if (social == null) {

            callback.OnLoginCallback(false, "No social for " + socialEnumVal);
        } else {

            // The library login is started from the Activity's UI thread, which is why OnCreate
            // must have stored mActivity first.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    log("Loggin in...");
                    social.login(new MCSocial.LoginCallback() {

                        @Override
                        public void onSuccess(MCSocial social) {

                            log("Login: Success");
                            callback.OnLoginCallback(true, "");
                        }

                        @Override
                        public void onError(MCSocial social, MCSocialException exception) {

                            log("Login: failed " + exception.getMessage());
                            callback.OnLoginCallback(false, exception.getMessage());
                            // The caller is told of the failure first. Only then is a resolution
                            // dialog possibly offered, so the callback does not wait for any user
                            // choice.
                            TryHandleGoogleException(exception);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends auth data to cb as JSON. With a null authInfo, no fields are written and cb gets
     * (false, "{}"). org.json drops a key whose value is null, so a null tokenSecret leaves that
     * key absent rather than set to null. If a put throws, the keys added before it stay, and cb
     * still gets true with that partial object.
     */
    private static void CallAuthInfoCallback(MCSAuthInfo authInfo, AuthInfoCallbacks cb){

        JSONObject json = new JSONObject();

        if(authInfo != null){

            try {

                json.put("accessToken", authInfo.accessToken());
                json.put("socialId", authInfo.socialId());
                json.put("tokenSecret", authInfo.tokenSecret());
                json.put("expirationDate", authInfo.expirationDate());

            } catch (JSONException e) {

                e.printStackTrace();
                log("Can't create json obj: " + e.getMessage());
            }
        }

        cb.OnAuthInfoCallback(authInfo != null, json.toString());
    }

    /**
     * Does nothing unless the exception is an MCSGoogleConnectionException whose
     * isServiceProblem() is true. In that case it shows a dialog on mActivity. The positive button
     * hands the same exception to MCSGooglePlus.tryResolveServiceProblem, and the negative button
     * only dismisses the dialog.
     */
    private static void TryHandleGoogleException(MCSocialException exception){

        if(exception instanceof MCSGoogleConnectionException) {

            final MCSGoogleConnectionException ge = (MCSGoogleConnectionException)exception;
            if(ge.isServiceProblem()){

                new AlertDialog.Builder(mActivity)
                        .setMessage(R.string.mcsocial_google_services_problem)
                        .setPositiveButton(R.string.mcsocial_google_services_problem_yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                MCSGooglePlus.tryResolveServiceProblem(ge);
                            }
                        })
                        .setNegativeButton(R.string.mcsocial_google_services_problem_no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

    }

    /**
     * No null check is done here. An unmapped code reaches IsLoggedInAsync as null and is reported
     * as false from the UI thread.
     */
    public static void IsLoggedIn(final int socialEnumVal, final LoggedInCallback callback) {

        final MCSocial social = SocialById(socialEnumVal);

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                IsLoggedInAsync(social, callback);
            }
        });
    }

    /**
     * MCSGoogleGames answers through an asynchronous library callback, and every other network
     * answers synchronously via isLoggedIn(). A null social fails the instanceof test and falls
     * through to the else branch, where the null check yields false.
     */
    private static void IsLoggedInAsync(MCSocial social, LoggedInCallback callback) {

        if(social instanceof MCSGoogleGames){

            MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {

                @Override
                public void onResult(boolean loggedIn) {

                    callback.OnLoggedInResult(loggedIn);
                }
            });
        } else {

            callback.OnLoggedInResult(social != null && social.isLoggedIn());
        }
    }

    /**
     * Logout first checks login status through IsLoggedInAsync and calls logout() only when logged
     * in. Both branches report false, and no failure result is ever sent, so callers cannot tell a
     * logout from an already-logged-out state.
     */
    public static void Logout(final int socialEnumVal, final LoggedInCallback callback) {

        log("Try logout...");
        final MCSocial social = SocialById(socialEnumVal);

        if (social == null) {

            callback.OnLoggedInResult(false);
        } else {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IsLoggedInAsync(social, new LoggedInCallback(){

                        @Override
                        public void OnLoggedInResult(boolean loggedIn) {

                            if(loggedIn) {

                                log("Log out...");
                                // logout() is called before the callback, so a caller reacting to
                                // the result sees the network already logged out.
                                social.logout();
                                callback.OnLoggedInResult(false);
                            } else {

                                log("Already logged out");
                                callback.OnLoggedInResult(false);
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Resolving the network and reading auth info are both deferred to the UI thread. cb is
     * therefore always invoked after GetAuthInfo returns, including for unmapped codes.
     */
    public static void GetAuthInfo(final int socialEnumVal, final AuthInfoCallbacks cb) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GetAuthInfoAsync(socialEnumVal, cb);
            }
        });
    }

    private static void GetAuthInfoAsync(int socialEnumVal, final AuthInfoCallbacks cb) {

        log("Try get auth info...");
        MCSocial social = SocialById(socialEnumVal);

        // MCSGoogleGames supplies auth info through an asynchronous callback, while other networks
        // return it directly from getAuthInfo(). An unmapped code is passed on as null, so cb
        // receives (false, "{}").
        if(social instanceof MCSGoogleGames){

            MCSGoogleGames.instance().getAuthInfoAsync(new MCSGooglePlus.GetAuthInfoCallback() {
                @Override
                public void onResult(MCSAuthInfo authInfo) {

                    CallAuthInfoCallback(authInfo, cb);
                }
            });
        } else {
            CallAuthInfoCallback(social != null ? social.getAuthInfo() : null, cb);
        }
    }

    /** Profiles **/

    public static void RequestProfile(int socialEnumVal, final ProfileCallbacks callback) {

        // Fetches the logged-in user of the network and passes it back as one JSON object string.
        // An unmapped code is answered synchronously with "No social at N".
        log("Try request profile...");
        final MCSocial social = SocialById(socialEnumVal);
        if (social == null) {

            callback.OnProfileCallback(false, "", "No social at " + socialEnumVal);
        } else {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    log("Request profile...");
                    social.getCurrentUser(new MCSocial.UserCallback() {

                        @Override
                        public void onSuccess(MCSocial social, MCSUser user) {

                            log("Request profile... SUCCESS");
                            // userToJson returns null for a null user or a failed conversion, so
                            // success may arrive with a null payload.
                            callback.OnProfileCallback(true, userToJson(user), "");
                        }

                        @Override
                        public void onError(MCSocial social, MCSocialException exception) {

                            log("Request profile... FAILED: " + exception.getMessage());
                            callback.OnProfileCallback(false, "", exception.getMessage());
                        }
                    });
                }
            });
        }
    }

    /**
     * Called directly by callers and also by RequestFriends from inside a library callback. In
     * both cases the getUsers call is posted to the UI thread, so the nested call gets the same
     * threading.
     */
    public static void RequestOtherProfiles(int socialEnumVal, final List<String> userIds, final ProfileCallbacks callback){

        log("try request other profiles...");

        // userIds is the caller's list reference, not a copy. Changes made to that list before the
        // posted runnable runs will be seen by getUsers.
        final MCSocial social = SocialById(socialEnumVal);
        if (social == null) {

            callback.OnProfileCallback(false, "", "No social at " + socialEnumVal);
        } else {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    log("Request other profiles...");
                    social.getUsers(userIds, new MCSocial.UserListCallback() {

                        @Override
                        public void onSuccess(MCSocial social, List<MCSUser> users) {

                            log("Request other profiles... SUCCESS");
                            // Users that fail JSON conversion are left out, so the array can be
                            // shorter than userIds.
                            callback.OnProfileCallback(true, usersToJson(users), "");
                        }

                        @Override
                        public void onError(MCSocial social, MCSocialException exception) {

                            log("Request other profiles... FAILED: " + exception.getMessage());
                            callback.OnProfileCallback(false, "", exception.getMessage());
                        }
                    });
                }
            });
        }
    }

    /**
     * Same flow as RequestProfile but for one user chosen by id. The id is passed to getUser
     * unchanged, with no null or empty check here.
     */
    public static void RequrestOtherProfile(int socialEnumVal, final String id, final ProfileCallbacks callback){

        log("Try request other profile " + id + " ...");
        final MCSocial social = SocialById(socialEnumVal);
        if (social == null) {

            callback.OnProfileCallback(false, "", "No social at " + socialEnumVal);
        } else {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    log("Request other profile " + id + "...");
                    social.getUser(id, new MCSocial.UserCallback() {

                        @Override
                        public void onSuccess(MCSocial social, MCSUser user) {

                            log("Request other profile... SUCCESS");
                            // As in RequestProfile, the payload can be null when the user does not
                            // convert.
                            callback.OnProfileCallback(true, userToJson(user), "");
                        }

                        @Override
                        public void onError(MCSocial social, MCSocialException exception) {

                            log("Request other profile... FAILED: " + exception.getMessage());
                            callback.OnProfileCallback(false, "", exception.getMessage());
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs in two stages. getFriendsIds fetches the ids, and then RequestOtherProfiles turns them
     * into profiles with the same code and callback. The final success callback therefore comes
     * from the second stage and carries a JSON array. A failure in either stage is reported with
     * "" and the error message.
     */
    public static void RequestFriends(final int socialEnumVal, final ProfileCallbacks callback){

        log("Try request friends...");
        final MCSocial social = SocialById(socialEnumVal);
        if (social == null) {

            callback.OnProfileCallback(false, "", "No social at " + socialEnumVal);
        } else {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    log("Request friends...");
                    social.getFriendsIds(new MCSocial.UserIdsCallback() {

                        @Override
                        public void onSuccess(MCSocial social, List<String> userIds) {

                            log("Request friends success, request profiles!");
                            // socialEnumVal is final because it is read again here inside the
                            // callback to resolve the network a second time.
                            RequestOtherProfiles(socialEnumVal, userIds, callback);
                        }

                        @Override
                        public void onError(MCSocial social, MCSocialException exception) {

                            log("Request friends... FAILED: " + exception.getMessage());
                            callback.OnProfileCallback(false, "", exception.getMessage());
                        }
                    });
                }
            });
        }
    }

    /** Post/Invite **/

    public static void PostOnWall(int socialEnumVal, String message, String name, String caption, String description, String link, String imageUrl, final PostCallbacks callback){

        // The MCSPost is built on the caller's thread before the UI-thread hop. Only the dialog
        // call is deferred.
        final MCSocial social = SocialById(socialEnumVal);
        if (social == null) {

            callback.OnPostOnWallCompleted(false, "No social at " + socialEnumVal);
        } else {

            // Each field is set only for non-null, non-empty input, so "" and null both leave the
            // MCSPost field at its default. For example, an empty caption with a non-empty link
            // sets only link.
            final MCSPost post = new MCSPost();
            if(message != null && !message.isEmpty())
                post.message = message;

            if(name != null && !name.isEmpty())
                post.name = name;

            if(caption != null && !caption.isEmpty())
                post.caption = caption;

            if(description != null && !description.isEmpty())
                post.description = description;

            if(link != null && !link.isEmpty())
                post.link = link;

            if(imageUrl != null && !imageUrl.isEmpty())
                post.imageURL = imageUrl;

            log("Try post on wall...");

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    log("Post on wall...");
                    // Posting goes through the library's wall dialog. The callback fires only when
                    // that flow reports success or an error.
                    social.postOnWallDialog(post, new MCSocial.PostOnWallCallback() {
                        @Override
                        public void onError(MCSocial social, MCSocialException exception) {

                            log("Post on wall... ERROR: " +  exception.getMessage());
                            callback.OnPostOnWallCompleted(false, exception.getMessage());
                        }

                        @Override
                        public void onSuccess(MCSocial social, MCSPost post) {

                            log("Post on wall... COMPLETED");
                            callback.OnPostOnWallCompleted(true, "");
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends an invitation and reports the ids the library says were invited. An unmapped code is
     * answered synchronously.
     */
    public static void InviteUsers(final int socialEnumVal, final String message, final String data, final InviteCallbacks callbacks){

        log("Try invite users...");
        final MCSocial social = SocialById(socialEnumVal);
        if (social == null) {

            callbacks.OnInviteCompleted(false, "", "No social at " + socialEnumVal);
        } else {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    log("Invite users...");
                    MCSInvite invite = new MCSInvite();
                    // message is assigned as given, including null or "", while data below is set
                    // only when non-empty.
                    invite.message = message;

                    if(data != null && !data.isEmpty())
                        invite.data = data;

                    social.sendInvite(invite, new MCSocial.InviteCallback() {

                        @Override
                        public void onError(MCSocial invSocial, MCSocialException exception) {

                            log("Invite users... FAILED: " +  exception.getMessage());
                            callbacks.OnInviteCompleted(false, "", exception.getMessage());
                        }

                        @Override
                        public void onSuccess(MCSocial invSocial, MCSInvite invitation) {

                            log("Invite users... SUCCESS");
                            // Each id is appended in list order as a JSON string, so ids a and b
                            // produce ["a","b"].
                            List<String> invitedNames = invitation.invitedUserIds();
                            JSONArray jarr = new JSONArray();
                            for(String name : invitedNames)
                                jarr.put(name);

                            callbacks.OnInviteCompleted(true, jarr.toString(), "");
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs synchronously on the caller's thread with no UI-thread hop. It returns the library's
     * socialId() for a mapped code and 0 for an unmapped one, e.g. code 2 gives 0.
     */
    public static int GetSocialId(int socialEnumVal){

        MCSocial social = SocialById(socialEnumVal);
        return social != null ? social.socialId() : 0;
    }

    /** Achievements and leaderboards **/

    public static void LoadAchievements(final GenericDataCallbacks callback){

        // Takes no network code and always asks MCSGoogleGames. The result is delivered through
        // the GenericDataCallbacks convention.
        log("Try load achievements...");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Load achievements...");
                MCSGoogleGames.instance().achievements().getList(false, new MCSGoogleGamesAchievements.AchievementListCallback() {
                    @Override
                    public void onError(MCSocialException exception) {
                        logError("Can't load achievements: " + exception.getMessage());
                        callback.OnCompleted(false, "", exception.getCode(), exception.getMessage());
                    }

                    @Override
                    public void onSuccess(List<MCSAchievement> achievements) {

                        // Null achievements and those whose conversion throws are dropped, so the
                        // array can be shorter than the list returned by the library.
                        JSONArray arr = achievementsToJsonArray(achievements);
                        log("Achievements list: " + arr.toString());
                        callback.OnCompleted(true, arr.toString(), 0, "");
                    }
                });
            }
        });
    }

    /**
     * The id captured from the outer call, not the achievementId given to the callbacks, is used
     * in the log lines. Success reports code 0.
     */
    public static void UnlockAchievement(final String id, final GenericStatusCallbacks callback){

        log("Try unlock achievement " + id + "...");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Unlock achievement " + id + "...");
                MCSGoogleGames.instance().achievements().unlock(id, new MCSGoogleGamesAchievements.AchievementCallback() {
                    @Override
                    public void onError(String achievementId, MCSocialException exception) {
                        logError("Unlock achievement " + id + " error: " + exception.getCode() + " / " + exception.getMessage());
                        callback.OnCompleted(false, exception.getCode(), exception.getMessage());
                    }

                    @Override
                    public void onSuccess(String achievementId) {
                        log("Unlock achievement " + id + "... DONE");
                        callback.OnCompleted(true, 0, "");
                    }
                });
            }
        });
    }

    /**
     * Passes steps unchanged to the library's setSteps, with no range check here. Errors carry the
     * exception's code and message.
     */
    public static void SetAchievementSteps(final String id, final int steps, final GenericStatusCallbacks callback){

        log("Try set achievement " + id + " steps to " + steps + "...");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Set achievement " + id + " steps to " + steps + "...");
                MCSGoogleGames.instance()
                        .achievements()
                        .setSteps(id, steps, new MCSGoogleGamesAchievements.AchievementCallback() {
                            @Override
                            public void onError(String achievementId, MCSocialException exception) {
                                logError("Set achievement " + id + " steps to " + steps + " error: " + exception.getCode() + " / " + exception.getMessage());
                                callback.OnCompleted(false, exception.getCode(), exception.getMessage());
                            }

                            @Override
                            public void onSuccess(String achievementId) {
                                log("Set achievement " + id + " steps to " + steps + "... DONE");
                                callback.OnCompleted(true, 0, "");
                            }
                        });
            }
        });
    }

    /**
     * value is passed unchanged to the library's increment call. The callback follows the
     * GenericStatusCallbacks convention.
     */
    public static void IncrementAchievement(final String id, final int value, final GenericStatusCallbacks callback) {

        log("Try increment achievement " + id + " up to " + value + " steps...");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("Increment achievement " + id + " up to " + value + " steps...");
                MCSGoogleGames.instance()
                        .achievements()
                        .increment(id, value, new MCSGoogleGamesAchievements.AchievementCallback() {
                            @Override
                            public void onError(String achievementId, MCSocialException exception) {
                                logError("Increment achievement " + id + " up to " + value + " steps error: " + exception.getCode() + " / " + exception.getMessage());
                                callback.OnCompleted(false, exception.getCode(), exception.getMessage());
                            }

                            @Override
                            public void onSuccess(String achievementId) {
                                log("Increment achievement " + id + " up to " + value + " steps... DONE");
                                callback.OnCompleted(true, 0, "");
                            }
                        });
            }
        });
    }

    /**
     * Has no callback, so the caller cannot learn the outcome. Both a failed submission and a
     * skipped one (when not logged in) are visible only in the debug log.
     */
    public static void SubmitScore(final String id, final int value){

        log("Try submit score " + value + " to " + id + "...");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Login is checked asynchronously before submitting, and submitScore runs only
                // inside that result callback.
                MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {
                    @Override
                    public void onResult(boolean loggedIn) {
                        if(loggedIn) {

                            log("Submit score " + value + " to " + id + "...");
                            MCSGoogleGames.instance()
                                    .leaderboards()
                                    .submitScore(id, value, new MCSGoogleGamesLeaderboards.SubmitScoreCallback() {
                                        @Override
                                        public void onError(String leaderboardId, MCSocialException exception) {
                                            log("Submit score " + value + " to " + id + " ERROR: " + exception.getMessage());
                                        }

                                        @Override
                                        public void onSuccess(String leaderboardId, long score) {
                                            log("Submit score " + value + " to " + id + " SUCCESS");
                                        }
                                    });
                        } else {

                            log("Not logged in");
                        }
                    }
                });

            }
        });
    }

    /**
     * Nothing is shown when not logged in, and there is no callback for either case. Library
     * errors are shown to the user as a long Toast with the exception description.
     */
    public static void ShowLeaderboard(final String id){

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {
                    @Override
                    public void onResult(boolean loggedIn) {
                        if(loggedIn) {

                            log("Show leaderboard " + id + "...");
                            MCSGoogleGames.instance()
                                    .leaderboards()
                                    .show(id, new MCSGoogleGamesLeaderboards.ShowLeaderboardCallback() {
                                        @Override
                                        public void onError(String leaderboardId, MCSocialException exception) {
                                            log("Show leaderboard " + id + " error: " + exception.getMessage());
                                            Toast.makeText(mActivity, exception.getDescription(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else {

                            log("Not logged in");
                        }
                    }
                });
            }
        });
    }

    /**
     * Same login gate and error handling as ShowLeaderboard, but opens the full list instead of
     * one leaderboard id.
     */
    public static void ShowLeaderboards(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {
                    @Override
                    public void onResult(boolean loggedIn) {
                        if(loggedIn) {

                            log("Show leaderboards list...");
                            MCSGoogleGames.instance()
                                    .leaderboards()
                                    .showAll(new MCSGoogleGamesLeaderboards.ShowLeaderboardCallback() {
                                        @Override
                                        public void onError(String leaderboardId, MCSocialException exception) {
                                            log("Show leaderboards list... ERROR: " + exception.getMessage());
                                            Toast.makeText(mActivity, exception.getDescription(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else {

                            log("Not logged in");
                        }
                    }
                });
            }
        });
    }

    /**
     * Same pattern as ShowLeaderboards, applied to the achievements list. Errors are shown as a
     * long Toast, and the not-logged-in case is only logged.
     */
    public static void ShowAchievements(){

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MCSGoogleGames.instance().isLoggedInAsync(new MCSGooglePlus.IsLoggedInCallback() {
                    @Override
                    public void onResult(boolean loggedIn) {
                        if(loggedIn) {

                            log("Show achievements list...");
                            MCSGoogleGames.instance()
                                    .achievements()
                                    .showAll(new MCSGoogleGamesAchievements.ShowAchievementsCallback() {
                                        @Override
                                        public void onError(MCSocialException exception) {
                                            log("Show achievements list... ERROR: " + exception.getMessage());
                                            Toast.makeText(mActivity, exception.getDescription(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else {

                            log("Not logged in");
                        }
                    }
                });
            }
        });
    }

    /** Lifecycle **/

    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards activity results with the stored Activity rather than an Activity passed by the
        // caller, so results reach MCSLifecycle only after OnCreate.
        MCSLifecycle.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * Only writes a log line. No library setup happens here; that is all done in OnCreate.
     */
    public static void Init() {

        log("Init MCSocial wrapper");
    }

    /**
     * Forwards the start event using the stored Activity.
     */
    public static void OnStart() {

        MCSLifecycle.onStart(mActivity);
    }

    /**
     * Forwards the stop event using the stored Activity.
     */
    public static void OnStop() {

        MCSLifecycle.onStop(mActivity);
    }

    /**
     * Deliberately empty: no pause handling is forwarded to the library.
     */
    public static void OnPause() {
    }

    /**
     * Deliberately empty: no resume handling is forwarded to the library.
     */
    public static void OnResume() {
    }

    /**
     * Order matters here. The Activity is stored first because the next three calls read
     * mActivity. The library is initialised with the application context before
     * MCSLifecycle.onCreate and before MCSGoogleGames is attached. Calling it again replaces the
     * stored Activity and repeats all three calls.
     */
    public static void OnCreate(Activity activity) {

        mActivity = activity;
        MCSocial.init(mActivity.getApplicationContext());
        MCSLifecycle.onCreate(mActivity);
        MCSGoogleGames.instance().attachGameActivity(mActivity);
    }


    public static void OnDestroy() {

        // Detaches the Activity from MCSGoogleGames but leaves mActivity set, so later calls still
        // post to the old Activity.
        MCSGoogleGames.instance().detachGameActivity();
    }

    /** Helpers **/

    public static MCSocial SocialById(int i) {

        // Only two codes are mapped: 1 returns MCSFacebook.instance() and 7 returns
        // MCSGoogleGames.instance(). Every other value, e.g. 2, returns null, which the callers
        // turn into a "No social" error or a false result.
        switch (i) {
        case 1:
            return MCSFacebook.instance();

        case 7:
            return MCSGoogleGames.instance();

        default:
            return null;
        }
    }

    /**
     * Returns null for a null achievement, and also when any put throws. Unlike the auth-info
     * JSON, a partly filled object is thrown away rather than returned.
     */
    private static JSONObject achievementToJsonObject(MCSAchievement achievement){

        if(achievement != null){

            JSONObject object = new JSONObject();
            try {

                object.put("achievementId", achievement.achievementId());
                object.put("currentSteps", achievement.currentSteps());
                object.put("totalSteps", achievement.totalSteps());
                object.put("description", achievement.description());
                object.put("name", achievement.name());
                object.put("isIncremental", achievement.isIncremental());
                object.put("completionPercent", achievement.completionPercent());
                object.put("state", achievement.state());
                return object;
            } catch (JSONException e) {

                e.printStackTrace();
                log("Can't convert MCSAchievement to json: " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * A null list gives an empty array, "[]". Entries that convert to null are skipped instead of
     * written as JSON null.
     */
    private static JSONArray achievementsToJsonArray(List<MCSAchievement> arr){

        JSONArray res = new JSONArray();
        if(arr != null){

            for(MCSAchievement a : arr){

                JSONObject obj = achievementToJsonObject(a);
                if(obj != null){

                    res.put(obj);
                }
            }
        }

        return res;
    }

    /**
     * Builds a JSON object with the user fields plus two avatar URLs, one requested at 128x128 and
     * one at 256x256. Any throwing put makes the whole result null.
     */
    private static JSONObject userToJsonObject(MCSUser user){

        if(user!= null){

            JSONObject object = new JSONObject();

            try {
                object.put("socialId", user.socialId());
                object.put("displayName", user.displayName());
                object.put("age", user.age());
                object.put("birthDate", user.birthDate());
                object.put("firstName", user.firstName());
                object.put("fullName", user.fullName());
                object.put("gender", user.gender());
                object.put("lastName", user.lastName());
                object.put("middleName", user.middleName());
                object.put("location", user.location());
                object.put("nick", user.nick());
                object.put("userId", user.userId());
                object.put("avatar128", user.getAvatarUrl(128, 128));
                object.put("avatar256", user.getAvatarUrl(256, 256));
                return object;

            } catch (JSONException e) {

                e.printStackTrace();
                log("Can't convert MCSUser to json: " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Returns null instead of "null" or "{}" when the user cannot be converted, and the profile
     * callbacks pass that null on as the payload.
     */
    private static String userToJson(MCSUser user){

        JSONObject jo = userToJsonObject(user);
        return jo != null ? jo.toString() : null;
    }

    /**
     * Converts each user in order and adds only non-null results. For example, a list of three
     * users where one is null gives a two-element array string.
     */
    private static String usersToJson(List<MCSUser> users){

        JSONArray jarr = new JSONArray();

        for(MCSUser user : users){

            JSONObject uobj = userToJsonObject(user);
            if(uobj != null)
                jarr.put(uobj);
        }

        return jarr.toString();
    }

    /**
     * Error-level counterpart of log. It is used by the achievement failures so they stand out
     * from the debug output.
     */
    private static void logError(String message) {

        Log.e(TAG, message);
    }

    /**
     * All progress and failure messages outside the achievement errors go through here at debug
     * level under TAG.
     */
    private static void log(String message) {

        Log.d(TAG, message);
    }
}
