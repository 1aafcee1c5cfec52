package com.my.mcsocial;

/**
 * The answer to a group membership check. No social makes one yet.
 */
public interface MCSGroupMemberCallback
{
}
