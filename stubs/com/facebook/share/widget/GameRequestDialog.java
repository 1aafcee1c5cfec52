/*
 * Stand-in for the Facebook SDK's game request dialog (see com.facebook.SocialGraph). The screen
 * gets the message and data as extras; the player picks friends of the logged-in user, by id,
 * under EXTRA_TO.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.SocialGraph;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the SDK's dialog, which opens Facebook's own request screen, this stub starts any
 * activity handling its action, and its request ids count up from 1 in the process rather than
 * coming from Facebook's servers.
 */
public class GameRequestDialog {
    public static final int REQUEST_CODE = 64208;
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    public static final String EXTRA_TO = "to";

    private static int requests;

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            JSONArray friends = SocialGraph.user(SocialGraph.currentUserId()).optJSONArray("friends");
            List<String> friendIds = new ArrayList<>();
            for (int i = 0; i < friends.length(); i++) {
                friendIds.add(friends.optString(i));
            }
            String[] to = data.getStringArrayExtra(EXTRA_TO);
            if (to == null || to.length == 0 || !friendIds.containsAll(Arrays.asList(to))) {
                throw new FacebookException("Pick friends of the player");
            }
            return new Result(String.valueOf(++requests), Arrays.asList(to));
        });
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent(ACTION_GAME_REQUEST)
                .putExtra("message", content.getMessage())
                .putExtra("data", content.getData()), REQUEST_CODE);
    }
}
