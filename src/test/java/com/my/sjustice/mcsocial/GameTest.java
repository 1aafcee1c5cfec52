/*
 * Base class for the Robolectric tests. Before each test it puts PLAYER on the device and starts
 * GameActivity; after each it logs out of social ids 1 and 7, so no sign-in carries into the next
 * test. Robolectric's main looper holds posted work until idle() runs it, so wrapper callbacks
 * that go through the looper fire only then. answer() and loginGoogle() play the player on screens
 * opened for a result.
 */
package com.my.sjustice.mcsocial;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.my.sjustice.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Starts the game's activity with a Google account on the device, and plays the player's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    public static final String PLAYER = "player@gmail.com";

    protected GameActivity activity;
    /** What the wrapper's callbacks gave, each call as one string. */
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void startGame() {
        // The account must be on the device before the activity starts.
        addGoogleAccount(PLAYER);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void logOut() {
        MCSocialWrapper.Logout(1, loggedIn -> { });
        MCSocialWrapper.Logout(7, loggedIn -> { });
        idle();
    }

    public static void addGoogleAccount(String name) {
        // Adds the account with type com.google, the type the available-accounts lookup lists.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen the game opened last, and returns that screen's intent. */
    public Intent answer(int resultCode, Intent data) {
        // Consumes the pending screen, so the next call sees the one opened after it; a screen
        // must be waiting.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        // Runs the callbacks that the delivered result queued, so callers can read calls right
        // away.
        idle();
        return screen.intent;
    }

    public String last() {
        // Throws if nothing has been recorded yet.
        return calls.get(calls.size() - 1);
    }

    /** Logs in to Google Games, picking the account if the sign-in screen opens; returns that screen. */
    public Intent loginGoogle(String account) {
        MCSocialWrapper.Login(7, (success, message) -> calls.add("login " + success + " " + message));
        // The idle lets Login either finish silently or open the sign-in screen. A null return
        // means no screen opened.
        idle();
        return shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                : answer(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }
}
