/*
 * Abstract base of the social integrations, plus process-wide state they share. init stores the
 * context and loads settings through MCSConfig, so it must run before anything reads getAppContext
 * or relies on those settings. Every operation answers through a pair of callbacks: onSuccess with
 * the result, or onError with an MCSocialException. Both name the social that answered.
 */
package com.my.mcsocial;

import android.content.Context;

import java.util.List;

/**
 * The base of every social. init must run first: it keeps the application context and reads the
 * settings.
 */
public abstract class MCSocial
{
    /**
     * Null until init runs; being static, it is one value for all socials.
     */
    private static Context sAppContext;

    public static void init(Context context)
    {
        sAppContext = context;
        // Settings are read on every call, so calling init twice reads them twice.
        MCSConfig.read(context);
    }

    public static Context getAppContext()
    {
        return sAppContext;
    }

    public interface LoginCallback
    {
        void onSuccess(MCSocial social);
        void onError(MCSocial social, MCSocialException exception);
    }

    public interface UserCallback
    {
        void onSuccess(MCSocial social, MCSUser user);
        void onError(MCSocial social, MCSocialException exception);
    }

    public interface UserListCallback
    {
        void onSuccess(MCSocial social, List<MCSUser> users);
        void onError(MCSocial social, MCSocialException exception);
    }

    public interface UserIdsCallback
    {
        void onSuccess(MCSocial social, List<String> userIds);
        void onError(MCSocial social, MCSocialException exception);
    }

    public interface PostOnWallCallback
    {
        void onSuccess(MCSocial social, MCSPost post);
        void onError(MCSocial social, MCSocialException exception);
    }

    public interface InviteCallback
    {
        void onSuccess(MCSocial social, MCSInvite invite);
        void onError(MCSocial social, MCSocialException exception);
    }

    public interface GiftCheckCallback
    {
    }

    public interface GiftCallback
    {
    }

    /**
     * A fixed number per social, stamped into its MCSAuthInfo and into every user it builds.
     */
    public abstract int socialId();

    /**
     * Null when not logged in, as MCSFacebook returns.
     */
    public abstract MCSAuthInfo getAuthInfo();

    /**
     * Returns at once; the callback reports the outcome when the social's login flow finishes.
     */
    public abstract void login(LoginCallback fnResult);

    public abstract void logout();

    public abstract boolean isLoggedIn();

    public abstract void getCurrentUser(UserCallback fnResult);

    public abstract void getUser(String userId, UserCallback fnResult);

    public abstract void isGroupMember(String groupId, MCSGroupMemberCallback fnResult);

    public abstract void getUsers(List<String> usersId, UserListCallback fnResult);

    public abstract void postOnWall(MCSPost post, PostOnWallCallback fnResult);

    public abstract void postOnUserWall(MCSPost post, String userId, PostOnWallCallback fnResult);

    /**
     * Shows the social's own share UI; on success the post passed in is handed back.
     */
    public abstract void postOnWallDialog(MCSPost post, PostOnWallCallback fnResult);

    public abstract void checkGifts(GiftCheckCallback fnResult);

    public abstract void sendGift(MCSGift gift, GiftCallback fnResult);

    public abstract void getFriendsIds(UserIdsCallback fnResult);

    /**
     * On success the invite comes back with its recipients added to invitedUserIds.
     */
    public abstract void sendInvite(MCSInvite invite, InviteCallback fnResult);

    public abstract void sendGameRequest(MCSInvite invite, InviteCallback fnResult);

    public abstract void joinGroup(String groupId, MCSOperationCallback fnResult);

    public abstract void leaveGroup(String groupId, MCSOperationCallback fnResult);
}
