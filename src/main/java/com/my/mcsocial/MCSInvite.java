/*
 * A game invitation: the caller sets message and data, and MCSFacebook.sendInvite appends the
 * recipients on success.
 */
package com.my.mcsocial;

import java.util.ArrayList;
import java.util.List;

/**
 * An invitation to the game. The social that sends it fills the invited users' ids.
 */
public class MCSInvite
{
    public String message;
    public String data;

    private final List<String> mInvitedUserIds = new ArrayList<>();

    public List<String> invitedUserIds()
    {
        // Returns the live list, not a copy, so the sender can add to it.
        return mInvitedUserIds;
    }
}
