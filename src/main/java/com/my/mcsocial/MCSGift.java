package com.my.mcsocial;

/**
 * A gift between players. No social sends one yet.
 */
public class MCSGift
{
}
