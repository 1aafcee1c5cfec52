/*
 * Stand-in for Google Sign-In (play-services-auth), which needs Google Play services on a device.
 * The signed-in account is kept in the app's preferences, as Play services keeps it on the device;
 * the sign-in screen is answered through the activity result with the name of one of the device's
 * Google accounts.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    /** The client whose sign-in screen is open; the screen's result answers it. */
    static GoogleSignInClient pendingClient;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignInAccount.load(context);
    }

    /**
     * The screen's result: the picked account's name under AccountManager.KEY_ACCOUNT_NAME, or no
     * data when the player cancelled.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Here the result depends on the client that last gave a sign-in intent in this process;
        // the real call reads the account from the intent itself.
        GoogleSignInClient client = pendingClient;
        pendingClient = null;
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (client == null || name == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        return client.signIn(name);
    }
}
