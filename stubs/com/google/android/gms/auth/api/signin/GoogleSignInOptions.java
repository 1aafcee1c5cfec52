/*
 * Stand-in for Google Sign-In's options (play-services-auth): see GoogleSignIn. They say which
 * credentials a sign-in gives.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(false, false);

    final boolean idToken;
    final boolean serverAuthCode;

    private GoogleSignInOptions(boolean idToken, boolean serverAuthCode) {
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public static final class Builder {
        private boolean idToken;
        private boolean serverAuthCode;

        public Builder(GoogleSignInOptions options) {
            idToken = options.idToken;
            serverAuthCode = options.serverAuthCode;
        }

        /** Accounts here always carry their id. */
        public Builder requestId() {
            return this;
        }

        /**
         * The server client id is ignored here; the real builder needs it and issues the token for
         * that client.
         */
        public Builder requestIdToken(String serverClientId) {
            idToken = true;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCode = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idToken, serverAuthCode);
        }
    }
}
