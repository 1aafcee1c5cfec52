package com.my.mcsocial;

/**
 * The answer to a group operation. No social makes one yet.
 */
public interface MCSOperationCallback
{
}
