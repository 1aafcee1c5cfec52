/*
 * Implements the social API over the Facebook SDK as a lazily created singleton. Login, share and
 * game request dialogs register their callbacks on one CallbackManager, and the constructor feeds
 * that manager from MCSLifecycle's activity results so dialog answers reach them. Graph lookups
 * run asynchronously and turn JSON into FacebookUser objects. Every failure reaches the caller as
 * an MCSocialException through the callback's onError. Dialogs open on MCSLifecycle's current
 * activity, so that activity must be recorded before they are called.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Facebook, over the Facebook Android SDK. The SDK's dialogs answer through the activity result,
 * which reaches it through MCSLifecycle's result listeners.
 */
public class MCSFacebook extends MCSocial
{
    /**
     * Error code that a dialog's callback passes to onError when the player cancelled it.
     */
    public static int CANCELLED = -2;

    /**
     * The read permissions requested on every login.
     */
    private static final List<String> READ_PERMISSIONS =
            Arrays.asList("public_profile", "user_friends", "user_birthday", "user_gender", "user_location");
    /**
     * Sent as the "fields" parameter of every user request, and matches the keys FacebookUser
     * reads.
     */
    private static final String USER_FIELDS = "id,name,first_name,middle_name,last_name,gender,birthday,location";

    /**
     * Created on the first instance() call and kept for the process; instance() is synchronized on
     * the class, so two threads cannot create two instances.
     */
    private static MCSFacebook mInstance;
    /**
     * Shared by all dialogs, so every callback they register is fed by the single result listener
     * set up in the constructor.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public static synchronized MCSFacebook instance()
    {
        if (mInstance == null)
        {
            mInstance = new MCSFacebook();
        }

        return mInstance;
    }

    private MCSFacebook()
    {
        // Registered once for the life of the instance and never unregistered. Every activity
        // result the game passes to MCSLifecycle reaches the SDK here, which is how login, share
        // and request dialogs report back.
        MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener()
        {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
            {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public int socialId()
    {
        // The id this library gives this social, copied into its MCSAuthInfo and into every
        // FacebookUser it builds.
        return 1;
    }

    /**
     * The current access token and its expiry in milliseconds; null when logged out.
     */
    @Override
    public MCSAuthInfo getAuthInfo()
    {
        // The isLoggedIn guard also ensures the token read below is non-null.
        if (!isLoggedIn())
            return null;

        AccessToken token = AccessToken.getCurrentAccessToken();
        // No token secret, so null; getTime turns the expiry Date into milliseconds since the
        // epoch.
        return new MCSAuthInfo(socialId(), token.getToken(), null, token.getExpires().getTime());
    }

    @Override
    public void login(final LoginCallback fnResult)
    {
        // The callback is registered before the login starts, so the answer that comes back
        // through mCallbackManager finds it.
        LoginManager.getInstance().registerCallback(mCallbackManager, new DialogCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult result)
            {
                MCSLog.i("Facebook login " + result.getAccessToken().getUserId());
                fnResult.onSuccess(MCSFacebook.this);
            }

            @Override
            void onError(MCSocialException exception)
            {
                fnResult.onError(MCSFacebook.this, exception);
            }
        });
        // Opens the login UI on the current activity; the outcome arrives later through
        // onActivityResult, not from this call.
        LoginManager.getInstance().logInWithReadPermissions(MCSLifecycle.currentActivity(), READ_PERMISSIONS);
    }

    @Override
    public void logout()
    {
        MCSLog.i("Facebook logout");
        LoginManager.getInstance().logOut();
    }

    @Override
    public boolean isLoggedIn()
    {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // An expired token counts as logged out even though it is still present.
        return token != null && !token.isExpired();
    }

    @Override
    public void getCurrentUser(UserCallback fnResult)
    {
        // "me" is Graph's alias for the token's own user, so this fetches the logged-in player.
        getUser("me", fnResult);
    }

    @Override
    public void getUser(String userId, final UserCallback fnResult)
    {
        // Fetches /{userId} with USER_FIELDS; the callback runs when the request finishes, and a
        // Graph error goes to onError instead of building a user.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + userId, userFields(), HttpMethod.GET, new GraphRequest.Callback()
        {
            @Override
            public void onCompleted(GraphResponse response)
            {
                if (response.getError() != null)
                {
                    fnResult.onError(MCSFacebook.this, error(response));
                }
                else
                {
                    fnResult.onSuccess(MCSFacebook.this, new FacebookUser(response.getJSONObject()));
                }
            }
        }).executeAsync();
    }

    /**
     * The users come in the order of their ids.
     */
    @Override
    public void getUsers(final List<String> usersId, final UserListCallback fnResult)
    {
        Bundle parameters = userFields();
        // Graph's ids parameter fetches several objects in one request and answers with one JSON
        // object keyed by id, e.g. ids "1,2" gives {"1": {...}, "2": {...}}.
        parameters.putString("ids", TextUtils.join(",", usersId));
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/", parameters, HttpMethod.GET, new GraphRequest.Callback()
        {
            @Override
            public void onCompleted(GraphResponse response)
            {
                if (response.getError() != null)
                {
                    fnResult.onError(MCSFacebook.this, error(response));
                    return;
                }
                List<MCSUser> users = new ArrayList<>();
                // Walking the requested ids rather than the answer's keys gives a list in the
                // caller's order and of the same length.
                for (String id : usersId)
                {
                    users.add(new FacebookUser(response.getJSONObject().optJSONObject(id)));
                }
                fnResult.onSuccess(MCSFacebook.this, users);
            }
        }).executeAsync();
    }

    @Override
    public void getFriendsIds(final UserIdsCallback fnResult)
    {
        // Asks Graph for the player's friends; only each entry's id is kept.
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback()
        {
            @Override
            public void onCompleted(JSONArray friends, GraphResponse response)
            {
                if (response.getError() != null)
                {
                    fnResult.onError(MCSFacebook.this, error(response));
                    return;
                }
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < friends.length(); i++)
                {
                    // optString gives an empty string when an entry has no id.
                    ids.add(friends.optJSONObject(i).optString("id"));
                }
                fnResult.onSuccess(MCSFacebook.this, ids);
            }
        }).executeAsync();
    }

    /**
     * The share dialog with the post's link, message as quote, name as title, description and
     * image. Success hands the post back.
     */
    @Override
    public void postOnWallDialog(final MCSPost post, final PostOnWallCallback fnResult)
    {
        // A new dialog and callback are built on every call, so each post is answered by its own
        // callback.
        ShareDialog dialog = new ShareDialog(MCSLifecycle.currentActivity());
        dialog.registerCallback(mCallbackManager, new DialogCallback<Sharer.Result>()
        {
            @Override
            public void onSuccess(Sharer.Result result)
            {
                MCSLog.i("Facebook post " + result.getPostId());
                // Hands back the same post object that was shown, not anything read from the
                // result; the post id is only logged.
                fnResult.onSuccess(MCSFacebook.this, post);
            }

            @Override
            void onError(MCSocialException exception)
            {
                fnResult.onError(MCSFacebook.this, exception);
            }
        });
        // Quote, title and description are set as they are, null included. Link and image go
        // through Uri.parse, so they are set only when present.
        ShareLinkContent.Builder content = new ShareLinkContent.Builder()
                .setQuote(post.message)
                .setContentTitle(post.name)
                .setContentDescription(post.description);
        if (post.link != null)
            content.setContentUrl(Uri.parse(post.link));
        if (post.imageURL != null)
            content.setImageUrl(Uri.parse(post.imageURL));
        dialog.show(content.build());
    }

    /**
     * The game request dialog with the invite's message and data. Success fills the invite's
     * invited user ids with the recipients.
     */
    @Override
    public void sendInvite(final MCSInvite invite, final InviteCallback fnResult)
    {
        GameRequestDialog dialog = new GameRequestDialog(MCSLifecycle.currentActivity());
        dialog.registerCallback(mCallbackManager, new DialogCallback<GameRequestDialog.Result>()
        {
            @Override
            public void onSuccess(GameRequestDialog.Result result)
            {
                // Recipients are appended, so an invite reused for a second request keeps the
                // earlier ids as well.
                invite.invitedUserIds().addAll(result.getRequestRecipients());
                fnResult.onSuccess(MCSFacebook.this, invite);
            }

            @Override
            void onError(MCSocialException exception)
            {
                fnResult.onError(MCSFacebook.this, exception);
            }
        });
        // Message and data are read from the invite when the dialog is shown; later changes to the
        // invite don't reach it.
        dialog.show(new GameRequestContent.Builder().setMessage(invite.message).setData(invite.data).build());
    }

    @Override
    public void isGroupMember(String groupId, MCSGroupMemberCallback fnResult) {
    }

    @Override
    public void postOnWall(MCSPost post, PostOnWallCallback fnResult) {
    }

    @Override
    public void postOnUserWall(MCSPost post, String userId, PostOnWallCallback fnResult) {
    }

    @Override
    public void checkGifts(GiftCheckCallback fnResult) {
    }

    @Override
    public void sendGift(MCSGift gift, GiftCallback fnResult) {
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
    private static Bundle userFields()
    {
        // Returns a new Bundle on every call, because getUsers adds its ids parameter to the one
        // it gets.
        Bundle parameters = new Bundle();
        parameters.putString("fields", USER_FIELDS);
        return parameters;
    }

    private static MCSocialException error(GraphResponse response)
    {
        // Keeps Graph's own error code and message, so callers can tell failures apart by getCode.
        return new MCSocialException(response.getError().getErrorCode(), response.getError().getErrorMessage());
    }

    /**
     * A dialog's callback that reports cancel and error alike.
     */
    private abstract static class DialogCallback<RESULT> implements FacebookCallback<RESULT>
    {
        /**
         * The one error path each subclass implements; both SDK failure callbacks below lead into
         * it.
         */
        abstract void onError(MCSocialException exception);

        @Override
        public void onCancel()
        {
            // A cancel becomes an error with code CANCELLED, so callers can tell it from SDK
            // failures, which carry -1.
            onError(new MCSocialException(CANCELLED, "Cancelled"));
        }

        @Override
        public void onError(FacebookException error)
        {
            // Keeps the SDK exception as the cause; this constructor sets the code to -1.
            onError(new MCSocialException(error.getMessage(), error));
        }
    }

    /**
     * A Graph user. The birthday is MM/DD/YYYY, or shorter when the user hides the year, and then
     * gives no age.
     */
    private class FacebookUser extends MCSUser
    {
        /**
         * Fields missing from the Graph object become null; only the id falls back to optString's
         * empty default.
         */
        FacebookUser(JSONObject graphUser)
        {
            socialId = MCSFacebook.this.socialId();
            userId = graphUser.optString("id");
            displayName = graphUser.optString("name", null);
            // Graph gives one name, used as both the display name and the full name.
            fullName = displayName;
            firstName = graphUser.optString("first_name", null);
            middleName = graphUser.optString("middle_name", null);
            lastName = graphUser.optString("last_name", null);
            gender = graphUser.optString("gender", null);
            birthDate = graphUser.optString("birthday", null);
            JSONObject place = graphUser.optJSONObject("location");
            // Graph's location is an object; only its name is kept.
            location = place != null ? place.optString("name", null) : null;
            if (birthDate != null)
            {
                try
                {
                    Calendar born = Calendar.getInstance();
                    // A birthday like "03/14" throws ParseException here, so age keeps its default
                    // of 0.
                    born.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(birthDate));
                    Calendar now = Calendar.getInstance();
                    // The years are subtracted first: born in June, with now in March of a year 24
                    // later, this gives 24.
                    age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                    // One year less until this year's birthday.
                    born.set(Calendar.YEAR, now.get(Calendar.YEAR));
                    // In that example, the birthday moved into this year's June is still ahead of
                    // now, so age becomes 23.
                    if (now.before(born))
                        age--;
                }
                catch (ParseException e)
                {
                    // Age stays 0 while birthDate keeps the raw string.
                    MCSLog.w("No year in birthday " + birthDate);
                }
            }
        }

        @Override
        public String getAvatarUrl(int width, int height)
        {
            // Builds the Graph picture URL for this user id and the requested size without any
            // network call; no token is added.
            return "https://graph.facebook.com/" + userId + "/picture?width=" + width + "&height=" + height;
        }
    }
}
