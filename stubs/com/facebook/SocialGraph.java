/*
 * Part of the stand-in for the Facebook SDK, whose every call needs Facebook's login and Graph
 * servers: a small in-memory social graph, read from graph.json beside this file, that the
 * stand-in's Graph requests and dialogs answer from.
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class SocialGraph {
    private static JSONArray users;

    private SocialGraph() {
    }

    /** The user's record, with the ids of their friends under "friends"; null for an unknown id. */
    public static synchronized JSONObject user(String id) {
        if (users == null) {
            try (InputStream in = SocialGraph.class.getResourceAsStream("graph.json")) {
                users = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("users");
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Can't read graph.json", e);
            }
        }
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString("id").equals(id)) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    /** The logged-in user's id; a FacebookException when nobody is logged in. */
    public static String currentUserId() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            throw new FacebookException("An active access token must be used");
        }
        return token.getUserId();
    }
}
