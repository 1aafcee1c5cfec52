/*
 * Stand-in for the Facebook SDK's Graph request (see SocialGraph). It answers "me", "me/friends",
 * a user's id, and "" with an "ids" parameter from the in-memory graph, giving only the asked
 * "fields"; the answer comes on the main thread, as the SDK's does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * The HTTP method is ignored, so every request here only reads.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, response -> callback.onCompleted(
                response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response));
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(execute()));
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(190, "An active access token must be used"));
        }
        String me = accessToken.getUserId();
        try {
            JSONObject result = new JSONObject();
            if (graphPath.isEmpty()) {
                for (String id : parameters.getString("ids", "").split(",")) {
                    result.put(id, fields(id));
                }
            } else if (graphPath.equals("me/friends")) {
                JSONArray friends = new JSONArray();
                JSONArray ids = SocialGraph.user(me).getJSONArray("friends");
                for (int i = 0; i < ids.length(); i++) {
                    friends.put(fields(ids.getString(i)));
                }
                result.put("data", friends);
            } else {
                result = fields(graphPath.equals("me") ? me : graphPath);
            }
            return new GraphResponse(result, null);
        } catch (FacebookException | JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(803, e.getMessage()));
        }
    }

    private JSONObject fields(String id) throws JSONException {
        JSONObject user = SocialGraph.user(id);
        if (user == null) {
            throw new FacebookException("(#803) Some of the aliases you requested do not exist: " + id);
        }
        JSONObject result = new JSONObject();
        for (String field : parameters.getString("fields", "id,name").split(",")) {
            if (user.has(field)) {
                result.put(field, user.get(field));
            }
        }
        return result;
    }
}
