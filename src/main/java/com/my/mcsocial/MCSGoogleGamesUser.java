/*
 * Turns a Play Games Player into an MCSUser. Only the id, the name (as both display and full name)
 * and two image URLs are filled; other profile fields stay null and age stays 0.
 */
package com.my.mcsocial;

import com.google.android.gms.games.Player;

/**
 * A Play Games player as a user.
 */
public class MCSGoogleGamesUser extends MCSUser
{
    /**
     * The side of a player's icon; larger sizes take the high-resolution image.
     */
    private static final int ICON_SIZE = 96;

    private String iconImageUrl;
    private String hiResImageUrl;

    public static MCSGoogleGamesUser fromPlayer(Player player)
    {
        MCSGoogleGamesUser user = new MCSGoogleGamesUser();
        // Taken from the MCSGoogleGames instance, so these users carry that social's id.
        user.socialId = MCSGoogleGames.instance().socialId();
        user.userId = player.getPlayerId();
        user.displayName = player.getDisplayName();
        user.fullName = player.getDisplayName();
        user.iconImageUrl = player.getIconImageUrl();
        user.hiResImageUrl = player.getHiResImageUrl();
        return user;
    }

    @Override
    public String getAvatarUrl(int width, int height)
    {
        // The larger side decides: 200 by 50 gives 200 > 96 and the high-resolution URL when
        // present, while 96 by 96 gets the icon.
        return Math.max(width, height) > ICON_SIZE && hiResImageUrl != null ? hiResImageUrl : iconImageUrl;
    }
}
