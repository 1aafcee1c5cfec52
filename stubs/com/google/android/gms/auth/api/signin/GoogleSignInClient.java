/*
 * Stand-in for Google Sign-In's client (play-services-auth): see GoogleSignIn.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int SIGN_IN_FAILED = 12500;

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Succeeds only for the account kept on the device, with new tokens. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount kept = GoogleSignInAccount.load(context);
        if (kept == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return signIn(kept.getEmail());
    }

    public Intent getSignInIntent() {
        GoogleSignIn.pendingClient = this;
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignInAccount.clear(context);
        return Tasks.forResult(null);
    }

    Task<GoogleSignInAccount> signIn(String name) {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(name)) {
                // Tokens here are random UUIDs; the real ID token is a JWT signed by Google, and
                // the auth code must be exchanged with Google's servers.
                GoogleSignInAccount signedIn = new GoogleSignInAccount(name,
                        options.idToken ? UUID.randomUUID().toString() : null,
                        options.serverAuthCode ? UUID.randomUUID().toString() : null);
                signedIn.save(context);
                return Tasks.forResult(signedIn);
            }
        }
        return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED, "No Google account " + name)));
    }
}
