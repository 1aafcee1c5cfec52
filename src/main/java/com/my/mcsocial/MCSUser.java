/*
 * Base profile shared by every social's user type. Subclasses fill the protected fields directly
 * in their constructor or factory, and callers read them through the getters. Only getAvatarUrl
 * differs per social, because each one builds its picture links in its own way.
 */
package com.my.mcsocial;

/**
 * A user's profile on a social. Fields the social doesn't give stay null, or 0 for the age.
 */
public abstract class MCSUser
{
    /**
     * Set by subclasses from their social's socialId(), so a user can be matched to the social
     * that made it.
     */
    protected int socialId;
    protected String userId;
    protected String displayName;
    protected String fullName;
    protected String firstName;
    protected String middleName;
    protected String lastName;
    protected String nick;
    protected String gender;
    protected String birthDate;
    /**
     * A value of 0 means unknown as well as a real age of zero; nothing else marks it as missing.
     */
    protected int age;
    protected String location;

    public int socialId()
    {
        return socialId;
    }

    public String userId()
    {
        return userId;
    }

    public String displayName()
    {
        return displayName;
    }

    public String fullName()
    {
        return fullName;
    }

    public String firstName()
    {
        return firstName;
    }

    public String middleName()
    {
        return middleName;
    }

    public String lastName()
    {
        return lastName;
    }

    public String nick()
    {
        return nick;
    }

    public String gender()
    {
        return gender;
    }

    public String birthDate()
    {
        return birthDate;
    }

    public int age()
    {
        return age;
    }

    public String location()
    {
        return location;
    }

    /**
     * The URL of the user's picture that best fits the size, or null when there is none.
     */
    public abstract String getAvatarUrl(int width, int height);
}
