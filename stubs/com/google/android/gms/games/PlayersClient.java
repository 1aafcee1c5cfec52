/*
 * Stand-in for Play Games' players client (play-services-games): see Games.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** The signed-in account's player, named after the account. */
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(Games.playerId(account), account.getEmail().split("@")[0]));
    }
}
