/*
 * Drives the Facebook side of MCSocialWrapper through social id 1: login through LoginManager's
 * screen, auth info, Graph profiles and friends, wall posts and game requests. The login helper
 * answers the login screen with a chosen user id, and each test then reads the string entries that
 * the wrapper callbacks left in calls. In tests that log in first, entry 0 is that login's own
 * entry, so later checks start at index 1. Requests that reach the Graph report only after idle().
 */
package com.my.sjustice.mcsocial;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

public class FacebookWrapperTest extends GameTest {

    /**
     * Returns the login screen's intent so tests can check its action and permissions; a null
     * userId answers with no user at all.
     */
    private Intent login(int resultCode, String userId) {
        MCSocialWrapper.Login(1, (success, message) -> calls.add("login " + success + " " + message));
        return answer(resultCode, new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId));
    }

    @Test
    public void loginGivesAuthInfoUntilLogout() throws Exception {
        Intent screen = login(Activity.RESULT_OK, "100001");
        assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
        assertTrue(screen.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS).contains("user_friends"));
        MCSocialWrapper.IsLoggedIn(1, loggedIn -> calls.add("loggedIn " + loggedIn));
        MCSocialWrapper.GetAuthInfo(1, (has, json) -> calls.add(json));
        // Login reports success with an empty message, and IsLoggedIn and GetAuthInfo answer
        // straight away, without idle().
        assertEquals(Arrays.asList("login true ", "loggedIn true"), calls.subList(0, 2));
        JSONObject auth = new JSONObject(calls.get(2));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), auth.getString("accessToken"));
        assertEquals(1, auth.getInt("socialId"));
        // The expiration date is in epoch milliseconds, compared against the current clock.
        assertTrue(auth.getLong("expirationDate") > System.currentTimeMillis());
        assertEquals(1, MCSocialWrapper.GetSocialId(1));

        calls.clear();
        MCSocialWrapper.Logout(1, loggedIn -> calls.add("logout " + loggedIn));
        MCSocialWrapper.IsLoggedIn(1, loggedIn -> calls.add("loggedIn " + loggedIn));
        MCSocialWrapper.GetAuthInfo(1, (has, json) -> calls.add(has + " " + json));
        MCSocialWrapper.RequestProfile(1, (success, json, message) -> calls.add(success + " " + message));
        // Only RequestProfile waits for the looper. After logout it fails for lack of an access
        // token, and the auth info falls back to an empty object.
        idle();
        assertEquals(Arrays.asList("logout false", "loggedIn false", "false {}", "false An active access token must be used"), calls);
    }

    @Test
    public void loginFailsWhenThePlayerCancelsOrPicksNobody() {
        // Cancelling reports "Cancelled", and an OK result with no user id reports the unknown
        // user; neither leaves the player logged in.
        login(Activity.RESULT_CANCELED, null);
        login(Activity.RESULT_OK, null);
        MCSocialWrapper.IsLoggedIn(1, loggedIn -> calls.add("loggedIn " + loggedIn));
        assertEquals(Arrays.asList("login false Cancelled", "login false Unknown user null", "loggedIn false"), calls);
    }

    @Test
    public void profilesComeFromTheGraph() throws Exception {
        login(Activity.RESULT_OK, "100001");
        // Entries are: 1 the player's own profile, 2 user 100002, 3 the failure for unknown id
        // 999, and 4 the two requested profiles as one JSON array.
        MCSocialWrapper.RequestProfile(1, (success, json, message) -> calls.add(json));
        MCSocialWrapper.RequrestOtherProfile(1, "100002", (success, json, message) -> calls.add(json));
        MCSocialWrapper.RequrestOtherProfile(1, "999", (success, json, message) -> calls.add(success + " " + message));
        MCSocialWrapper.RequestOtherProfiles(1, Arrays.asList("100003", "100004"), (success, json, message) -> calls.add(json));
        idle();
        JSONObject me = new JSONObject(calls.get(1));
        assertEquals("Anna Petrova", me.getString("displayName"));
        // Age is whole years since the birth date, worked out against today, so the check stays
        // right as time passes.
        assertEquals(Period.between(LocalDate.of(1990, 4, 12), LocalDate.now()).getYears(), me.getInt("age"));
        assertEquals("Moscow, Russia", me.getString("location"));
        // The 128 avatar is a picture link with width=128 in its query.
        assertEquals(Uri.parse(me.getString("avatar128")).getQueryParameter("width"), "128");
        assertEquals("Sergeevich", new JSONObject(calls.get(2)).getString("middleName"));
        // An unknown user fails with a Graph error whose message starts with its code in
        // parentheses.
        assertTrue(calls.get(3).startsWith("false (#803)"));
        JSONArray others = new JSONArray(calls.get(4));
        assertEquals("Maria Lebedeva", others.getJSONObject(0).getString("fullName"));
        // Oleg hides his birth year.
        assertEquals(0, others.getJSONObject(1).getInt("age"));
    }

    @Test
    public void friendsAreTheLoggedInUsersFriends() throws Exception {
        login(Activity.RESULT_OK, "100003");
        MCSocialWrapper.RequestFriends(1, (success, json, message) -> calls.add(json));
        idle();
        JSONArray friends = new JSONArray(last());
        assertEquals(2, friends.length());
        // The friends come back in this order: 100001 Anna before 100004 Oleg.
        assertEquals("100001 Anna", friends.getJSONObject(0).getString("userId") + " " + friends.getJSONObject(0).getString("firstName"));
        assertEquals("100004 Oleg", friends.getJSONObject(1).getString("userId") + " " + friends.getJSONObject(1).getString("firstName"));
    }

    @Test
    public void postOnWallSharesTheFilledFields() {
        login(Activity.RESULT_OK, "100001");
        // Empty strings and nulls are both left out of the share dialog: the description and image
        // extras stay null, while the link extra prints as the given URL.
        MCSocialWrapper.PostOnWall(1, "Case closed!", "Case 7", "", null, "https://example.com/case7", "",
                (success, message) -> calls.add("post " + success + " " + message));
        Intent dialog = answer(Activity.RESULT_OK, null);
        assertEquals("Case closed! Case 7 null https://example.com/case7 null", dialog.getStringExtra("quote") + " "
                + dialog.getStringExtra("title") + " " + dialog.getStringExtra("description") + " "
                + dialog.getParcelableExtra("link") + " " + dialog.getParcelableExtra("image"));
        MCSocialWrapper.PostOnWall(1, "Again", null, null, null, null, null, (success, message) -> calls.add("post " + success + " " + message));
        // An error extra in the result turns the post into a failure carrying that text.
        answer(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "Network down"));
        assertEquals(Arrays.asList("post true ", "post false Network down"), calls.subList(1, 3));
    }

    @Test
    public void inviteUsersGivesThePickedFriends() {
        login(Activity.RESULT_OK, "100001");
        // The message and data become the request dialog's extras, and the picked ids come back as
        // a JSON array of strings.
        MCSocialWrapper.InviteUsers(1, "Join my case", "level=3", (success, ids, message) -> calls.add(success + " " + ids + " " + message));
        Intent dialog = answer(Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_TO, new String[] {"100002", "100003"}));
        assertEquals("Join my case level=3", dialog.getStringExtra("message") + " " + dialog.getStringExtra("data"));
        MCSocialWrapper.InviteUsers(1, "Join my case", "", (success, ids, message) -> calls.add(success + " " + ids + " " + message));
        answer(Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_TO, new String[] {"100004"}));
        // The second request, with empty data and only 100004 picked, is expected to fail with an
        // empty id list and this message.
        assertEquals(Arrays.asList("true [\"100002\",\"100003\"] ", "false  Pick friends of the player"), calls.subList(1, 3));
    }
}
