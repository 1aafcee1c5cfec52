/*
 * Stand-in for the Facebook SDK's callback manager (see SocialGraph): it hands a dialog's activity
 * result to the callback registered for its request code. The player's part at a dialog is that
 * result: RESULT_CANCELED cancels, EXTRA_ERROR in the data is an error, anything else is the
 * dialog's own answer.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static final String EXTRA_ERROR = "com.facebook.error";

    /** Turns a dialog's successful result data into its result, or throws FacebookException. */
    public interface Answer<RESULT> {
        RESULT from(Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private interface Dialog {
        void onResult(int resultCode, Intent data);
    }

    private final Map<Integer, Dialog> dialogs = new HashMap<>();

    public <RESULT> void registerCallback(int requestCode, final FacebookCallback<RESULT> callback, final Answer<RESULT> answer) {
        dialogs.put(requestCode, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else {
                RESULT result;
                try {
                    result = answer.from(data == null ? new Intent() : data);
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Dialog dialog = dialogs.get(requestCode);
        if (dialog == null) {
            return false;
        }
        dialog.onResult(resultCode, data);
        return true;
    }
}
