/*
 * Signs the player into Google Play Games and exposes the resulting account as auth info, a
 * current-player lookup, and leaderboard and achievement helpers. One shared instance keeps the
 * attached activity, the sign-in client and account, and cached auth info, so attachGameActivity
 * must run before login, isLoggedIn or the helpers can succeed. login tries a silent sign-in first
 * and falls back to the interactive sign-in screen, whose result comes back through an
 * MCSLifecycle result listener matched by RC_SIGN_IN. The ExternalSDK reader fills the static
 * APP_ID and REQUEST_TOKEN settings, which decide whether an ID token or a server auth code is
 * requested and reported.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Авторизация производится для аккаунта играющего в игры аккаунта, а не для аккаунта используемого для социальной авторизации.
 * Использование этой реализации подразумевает использование игровых функций (Лидеры, достижения и тд)
 */
public class MCSGoogleGames extends MCSocial
{
    /**
     * Error code passed to UserCallback.onError by getCurrentUser when no account is signed in.
     */
    public static int USER_NOT_LOGGED_IN = -1;
    /**
     * Request code for the interactive sign-in screen; internalLogin starts the activity with it,
     * and its result listener reacts only to this value.
     */
    private static int RC_SIGN_IN = 9001;

    /**
     * Client ID from the ClientId config attribute, handed to requestIdToken or
     * requestServerAuthCode when the sign-in options are built. It is static so readSettings can
     * fill it before any instance exists.
     */
    private static String APP_ID;
    /**
     * From the RequestToken attribute: true makes sign-in request an ID token and auth info carry
     * it, while false requests and carries a server auth code instead.
     */
    private static boolean REQUEST_TOKEN;

    private static MCSGoogleGames mInstance;
    private MCSUiThreadHelper mUiThread;
    /**
     * Cached auth info. It is set on silent sign-in success or on the first getAuthInfo call while
     * signed in, and it is cleared only when a sign-out task completes.
     */
    private MCSAuthInfo mAuthInfo;
    private Activity mGameActivity;
    /**
     * Latest known account. isLoggedIn overwrites it on each call while an activity is attached,
     * and both sign-in paths also set it.
     */
    private GoogleSignInAccount signInAccount;
    private GoogleSignInClient signInClient;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized MCSGoogleGames instance()
    {
        if (mInstance == null)
        {
            mInstance = new MCSGoogleGames();
        }

        return mInstance;
    }

    @Override
    public int socialId() {
        return 7;
    }


    /**
     * Binds sign-in, isLoggedIn and the helpers to this activity and creates the helper that
     * getAuthInfoAsync and isLoggedInAsync run through. Until this is called, every login ends in
     * the No Activity attached error.
     */
    public void attachGameActivity(final Activity activity) {
        mGameActivity = activity;
        mUiThread = new MCSUiThreadHelper(activity, this);
    }
    /**
     * After detaching, isLoggedIn reports false, isLoggedInAsync answers directly on the calling
     * thread, and getAuthInfoAsync does not invoke its callback at all.
     */
    public void detachGameActivity() {
        mGameActivity = null;
        mUiThread = null;
    }

    @Override
    public MCSAuthInfo getAuthInfo() {
        // A cached value is returned without rechecking sign-in, so it lasts until a sign-out
        // completes. Otherwise it is built from the account that isLoggedIn has just refreshed.
        if (mAuthInfo != null)
            return mAuthInfo;

        if (isLoggedIn()) {
            mAuthInfo = new MCSAuthInfo(
                    socialId(),
                    REQUEST_TOKEN ? signInAccount.getIdToken() : signInAccount.getServerAuthCode(),
                    null,
                    0
            );
            return mAuthInfo;
        }

        return null;
    }

    /**
     * Runs getAuthInfo through the helper made by attachGameActivity and passes its result,
     * possibly null, to the callback.
     */
    public void getAuthInfoAsync(final MCSGooglePlus.GetAuthInfoCallback fnResult) {
        if (mUiThread!=null)
            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    fnResult.onResult(getAuthInfo());
                }
            });
    }

    @Override
    public void login(final MCSocial.LoginCallback fnResult) {
        silentLogin(fnResult);
    }

    @Override
    public void logout() {
        MCSLog.i("GoogleGames logout");
        // There is nothing to sign out when no account is signed in or no activity is attached.
        if (!isLoggedIn())
            return;

        signInClient = getSignInClient();
        if (signInClient!=null) {
            // The listener is bound to mGameActivity. signInClient and mAuthInfo are cleared when
            // the task completes, whether or not the sign-out succeeded.
            signInClient.signOut()
                    .addOnCompleteListener(mGameActivity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            signInClient = null;
                            mAuthInfo = null;
                        }
                    });
        }
    }

    @Override
    public boolean isLoggedIn() {
        if (mGameActivity!=null) {
            // Refreshing here keeps signInAccount in step with sign-ins or sign-outs done
            // elsewhere; a null result overwrites the previous account.
            signInAccount = GoogleSignIn.getLastSignedInAccount(mGameActivity);
        } else {
            MCSLog.w("GoogleGames isLoggedIn no activity attached");
        }
        // Without an activity, the old signInAccount is left as it was, but the result is still
        // false.
        boolean res = (mGameActivity!=null && signInAccount!=null);
        MCSLog.w("GoogleGames isLoggedIn " + res);
        return res;
    }

    public void isLoggedInAsync(final MCSGooglePlus.IsLoggedInCallback fnResult) {
        if (mUiThread!=null)
            mUiThread.invokeCustom(new Runnable() {
                @Override
                public void run() {
                    fnResult.onResult(isLoggedIn());
                }
            });
        else
            fnResult.onResult(isLoggedIn());
    }

    @Override
    public void getCurrentUser(final UserCallback fnResult) {
        if(isLoggedIn())
        {
            // Looks up the Play Games player for the account just refreshed by isLoggedIn and
            // converts it with MCSGoogleGamesUser.fromPlayer.
            Games.getPlayersClient(mGameActivity, signInAccount)
                    .getCurrentPlayer()
                    .addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(@NonNull Task<Player> task) {
                            if (task.isSuccessful()) {
                                Player player = task.getResult();
                                // A successful task with a null player calls neither onSuccess nor
                                // onError.
                                if (player != null) {
                                    MCSLog.i("Player stats loaded");
                                    MCSGoogleGamesUser user =MCSGoogleGamesUser.fromPlayer(player);
                                    fnResult.onSuccess(MCSGoogleGames.this, user);
                                }
                            } else {
                                // The status code (10 unless the failure is an ApiException) only
                                // goes to the log; the callback always receives code 10.
                                int errorCode = 10;
                                if (task.getException() instanceof ApiException) {
                                    ApiException apiException = (ApiException) task.getException();
                                    errorCode = apiException.getStatusCode();
                                }
                                MCSLog.error("Failed to fetch Stats Data status: "
                                        + errorCode + ": " + task.getException());
                                fnResult.onError(MCSGoogleGames.this, new MCSocialException(10, "Error getting current user"));
                            }
                        }
                    });
        }
        else
        {
            fnResult.onError(this,new MCSocialException(USER_NOT_LOGGED_IN, "Error getting current user. User is not logged in"));
        }
    }

    @Override
    public void getUser(String userId, UserCallback fnResult) {

    }

    @Override
    public void isGroupMember(String groupId, MCSGroupMemberCallback fnResult) {

    }

    @Override
    public void getUsers(List<String> usersId, UserListCallback fnResult) {
    }

    @Override
    public void postOnWall(MCSPost post, PostOnWallCallback fnResult) {
    }

    @Override
    public void postOnUserWall(MCSPost post, String userId, PostOnWallCallback fnResult) {
    }

    @Override
    public void postOnWallDialog(MCSPost post, PostOnWallCallback fnResult) {
    }

    @Override
    public void checkGifts(GiftCheckCallback fnResult) {
    }

    @Override
    public void sendGift(MCSGift gift, GiftCallback fnResult) {
    }

    @Override
    public void getFriendsIds(UserIdsCallback fnResult) {
    }

    @Override
    public void sendInvite(MCSInvite invite, InviteCallback fnResult) {
    }

    @Override
    public void sendGameRequest(MCSInvite invite, InviteCallback fnResult) {
    }

    @Override
    public void joinGroup(String groupId, MCSOperationCallback fnResult) {
    }

    @Override
    public void leaveGroup(String groupId, MCSOperationCallback fnResult) {
    }

    //Helpers
    private GoogleSignInClient getSignInClient() {
        // Builds a fresh client on every call from the default games sign-in options, plus the
        // account ID and either an ID token or a server auth code for APP_ID. It returns null
        // without an attached activity, which callers report as No Activity attached.
        if (mGameActivity!=null) {
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

            if (REQUEST_TOKEN) {
                MCSLog.i("GoogleGames getSignInClient for token");
                //Это токен аккаунта, используемого при входе в игры
                builder.requestId();
                builder.requestIdToken(APP_ID);
            } else {
                MCSLog.i("GoogleGames getSignInClient for serverAuthCode");
                //Это серверный код для получения платформенно специфичных токенов
                builder.requestId();
                builder.requestServerAuthCode(APP_ID);
            }

            GoogleSignInOptions gso = builder.build();
            return GoogleSignIn.getClient(mGameActivity , gso);
        }
        else {
            MCSLog.error("GoogleGames getSignInClient no activity attached!!!");
            return null;
        }
    }

    /**
     * Tries sign-in without UI, with the completion listener registered against mGameActivity.
     * Success stores the account and builds mAuthInfo before calling onSuccess. A null account or
     * any exception, including the one getResult throws for a failed task, falls through to the
     * interactive sign-in.
     */
    private void silentLogin(final MCSocial.LoginCallback fnResult)
    {
        signInClient = getSignInClient();
        if (signInClient!=null) {
            signInClient.silentSignIn()
                    .addOnCompleteListener(mGameActivity, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            try {
                                signInAccount = task.getResult();
                                if (signInAccount != null) {
                                    //Success
                                    mAuthInfo = new MCSAuthInfo(
                                            MCSGoogleGames.this.socialId(),
                                            REQUEST_TOKEN ? signInAccount.getIdToken() : signInAccount.getServerAuthCode(),
                                            null,
                                            0);
                                    fnResult.onSuccess(MCSGoogleGames.this);
                                } else {
                                    MCSLog.w("signInResult:failed signInAccount is null");
                                    internalLogin(fnResult);
                                }
                            }
                            catch ( Exception e )
                            {
                                MCSLog.w("signInResult:failed " + e.getMessage());
                                internalLogin(fnResult);
                            }
                        }
                    });
        } else {
            MCSLog.w("silentLogin:failed no activity attached!");
            fnResult.onError(this,
                    new MCSocialException("Can not authenticate user. No Activity attached", new Exception()));
        }
    }

    /**
     * Shows the interactive sign-in screen. The result listener is registered before the activity
     * starts, so the result cannot arrive unheard. Unlike silentLogin, success here stores only
     * the account and leaves mAuthInfo for getAuthInfo to build later.
     */
    private void internalLogin(final MCSocial.LoginCallback fnResult) {
        signInClient = getSignInClient();
        if (signInClient!=null) {
            Intent signInIntent = signInClient.getSignInIntent();
            MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // Results with other request codes are ignored and leave this listener
                    // registered.
                    if (requestCode == RC_SIGN_IN) {
                        // One result answers one login; a later sign-in must not reach this callback.
                        MCSLifecycle.unregisterResultListener(this);
                        // The Task returned from this call is always completed, no need to attach
                        // a listener.
                        Task<GoogleSignInAccount> task =
                                GoogleSignIn.getSignedInAccountFromIntent(data);
                        if (task.isComplete()) {
                            try {
                                // getResult(ApiException.class) rethrows a failed sign-in as
                                // ApiException, so both a failure and a null account end in
                                // onError.
                                signInAccount = task.getResult(ApiException.class);
                                if (signInAccount != null) {
                                    //Success
                                    fnResult.onSuccess(MCSGoogleGames.this);
                                } else {
                                    fnResult.onError(MCSGoogleGames.this,
                                            new MCSocialException("Can not authenticate user", new Exception()));
                                }
                            } catch (ApiException e) {
                                // The ApiException status code indicates the detailed failure reason.
                                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                                MCSLog.w("signInResult:failed code= " + e.getStatusCode());
                                fnResult.onError(MCSGoogleGames.this,
                                        new MCSocialException("Can not authenticate user", new Exception()));
                            }
                        }
                    }
                }
            });
            // The sign-in screen is started from MCSLifecycle's current activity rather than
            // mGameActivity, and its result is delivered to the listener above.
            Activity activity = MCSLifecycle.currentActivity();
            activity.startActivityForResult(signInIntent,RC_SIGN_IN);
        } else {
            fnResult.onError(this,
                    new MCSocialException("Can not authenticate user. No Activity attached", new Exception()));
        }
    }

    public MCSGoogleGamesLeaderboards leaderboards()
    {
        // Each call builds a new helper bound to the activity and account as they are now; returns
        // null when not signed in.
        if(isLoggedIn())
        {
            return new MCSGoogleGamesLeaderboards(mGameActivity, signInAccount);
        }
        else
        {
            return null;
        }
    }



    public MCSGoogleGamesAchievements achievements()
    {
        // Same rule as leaderboards: a new achievements helper per call, or null when not signed
        // in.
        if(isLoggedIn())
        {
            return new MCSGoogleGamesAchievements(mGameActivity, signInAccount);
        }
        else
        {
            return null;
        }
    }


    //Config settings reader
    static class ExternalSDK implements MCSConfig.ExternalSDK
    {

        /**
         * Name of the settings element this reader handles; readSettings also uses it as the tag
         * it requires.
         */
        @Override
        public String getSdkName() {
            return "GoogleGames";
        }

        /**
         * Expects the parser on the GoogleGames start tag, reads only ClientId and RequestToken,
         * and ignores other attributes; an absent attribute leaves the earlier value. The element
         * must be empty, since nextTag has to land on its end tag. parseBoolean yields true only
         * for "true" in any letter case, so RequestToken="TRUE" enables tokens while "yes" or "1"
         * leave them off.
         */
        @Override
        public void readSettings(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            String tag = getSdkName();
            parser.require(XmlPullParser.START_TAG, null, tag);
            int count = parser.getAttributeCount();
            for ( int i = 0; i < count; i++) {
                String name = parser.getAttributeName(i);
                String value = parser.getAttributeValue(i);

                if("ClientId".equals(name)) {
                    APP_ID = value;
                }
                if("RequestToken".equals(name)) {
                    REQUEST_TOKEN = Boolean.parseBoolean(value);
                }
            }
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, tag);
        }

    }

}
