/*
 * Mutable holder read by postOnWallDialog; MCSFacebook's dialog uses every field except caption.
 */
package com.my.mcsocial;

/**
 * A post on the player's wall. A field left null is not sent.
 */
public class MCSPost
{
    public String message;
    public String name;
    public String caption;
    public String description;
    public String link;
    public String imageURL;
}
