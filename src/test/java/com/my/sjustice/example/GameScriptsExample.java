/*
 * Walks through a whole session as the game's scripts would drive it, printing instead of
 * asserting: first Google Games on social id 7, then Facebook on social id 1. Each screen the
 * wrapper opens for a result is named with screen() and then answered. Answering hands the
 * player's choice back through the activity and runs the queued callbacks.
 */
package com.my.sjustice.example;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.my.sjustice.mcsocial.GameTest;
import com.my.sjustice.mcsocial.MCSocialWrapper;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Unity game's part: with the game's activity started and a Google account on the
 * device, it calls the wrapper as the game's scripts do, plays the player at each screen, and
 * prints every callback. Run it with the README's start command.
 */
public class GameScriptsExample extends GameTest {

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Peeks without consuming, so the answer() that follows still finds the same screen. Call it
     * only after a screen has been opened for a result.
     */
    private String screen() {
        return shadowOf(activity).peekNextStartedActivityForResult().intent.getAction();
    }

    @Test
    public void play() {
        MCSocialWrapper.Init();
        MCSocialWrapper.Login(7, (success, message) -> print("Login(7): " + success + " '" + message + "'"));
        // Lets Login post its sign-in screen before the screen is looked at.
        idle();
        print(screen() + " opens: the player picks " + PLAYER);
        answer(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, PLAYER));
        MCSocialWrapper.IsLoggedIn(7, loggedIn -> print("IsLoggedIn(7): " + loggedIn));
        MCSocialWrapper.GetAuthInfo(7, (hasAuthInfo, json) -> print("GetAuthInfo(7): " + hasAuthInfo + " " + json));
        MCSocialWrapper.RequestProfile(7, (success, json, message) -> print("RequestProfile(7): " + success + " " + json));
        MCSocialWrapper.LoadAchievements((success, json, code, message) -> print("LoadAchievements: " + success + " " + json));
        MCSocialWrapper.UnlockAchievement("first_case", (success, code, message) -> print("UnlockAchievement(first_case): " + success + " " + code));
        MCSocialWrapper.SubmitScore("high_score", 1200);
        MCSocialWrapper.ShowLeaderboards();
        // Runs the queued profile, achievement and score requests; ShowLeaderboards leaves its
        // screen waiting for a result.
        idle();
        print(screen() + " opens: the player closes it");
        answer(Activity.RESULT_CANCELED, null);

        MCSocialWrapper.Login(1, (success, message) -> print("Login(1): " + success + " '" + message + "'"));
        print(screen() + " opens: the player logs in as user 100001");
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "100001"));
        // The Facebook login finishes inside answer(), so RequestFriends can be sent right away,
        // and the final idle prints its reply.
        MCSocialWrapper.RequestFriends(1, (success, json, message) -> print("RequestFriends(1): " + success + " " + json));
        idle();
    }
}
