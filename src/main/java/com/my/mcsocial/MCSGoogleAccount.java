/*
 * Collects the names of all accounts of type com.google registered with the device's
 * AccountManager, using the context from MCSocial.getAppContext(). It returns null when that
 * context or the manager is null or the query throws, and an empty array when the device has no
 * such accounts.
 */
package com.my.mcsocial;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Helper class to get names of Google accounts available on the device
 */
public class MCSGoogleAccount
{
    public static String[] getAvailableAccounts()
    {
        String[] result = null;

        Context context = MCSocial.getAppContext();
        if(context != null)
        {
            AccountManager manager = AccountManager.get(context);
            if(manager != null)
            {
                try
                {
                    Account[] accounts = manager.getAccountsByType("com.google");
                    result = new String[accounts.length];
                    for (int i = 0; i < result.length; i++)
                    {
                        result[i] = accounts[i].name;
                    }
                }
                catch (Throwable e)
                {
                    result = null;
                }
            }
        }

        return result;
    }
}
