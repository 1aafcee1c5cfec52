/*
 * Wraps the Play Games achievements client for one activity and account, as handed out by
 * MCSGoogleGames.achievements(). Every public operation first checks that both are present and
 * otherwise returns without calling its callback; the MCSAchievement overloads forward the
 * achievement's id to the string versions. getList, reveal and setSteps report when their task
 * completes, while increment and unlock report success as soon as the request is submitted.
 * showAll opens the built-in achievements screen from MCSLifecycle's current activity.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class MCSGoogleGamesAchievements
{
    /**
     * Request code for the achievements screen, matched by the result listener in showAll.
     */
    private static final int RC_SHOW_ACHIEVEMENTS = 9003;

    private final GoogleSignInAccount signInAccount;
    private final Activity gamesActivity;
    /**
     * Package-private: instances come from MCSGoogleGames.achievements(). Both fields are final,
     * so this object's activity and account never change.
     */
    MCSGoogleGamesAchievements(Activity activity, GoogleSignInAccount signInAccount)
    {
        gamesActivity = activity;
        this.signInAccount = signInAccount;
    }

    /**
     * Receives the converted list from getList, or an error with code -1.
     */
    public interface AchievementListCallback
    {
        void onSuccess(List<MCSAchievement> achievements);
        void onError(MCSocialException exception);
    }

    /**
     * Only failures are reported; opening the screen has no success callback.
     */
    public interface ShowAchievementsCallback
    {
        void onError(MCSocialException e);
    }

    /**
     * Results for single-achievement operations carry the id they were called with.
     */
    public interface AchievementCallback {
        void onSuccess(String achievementId);
        void onError(String achievementId, MCSocialException exception);
    }

    /**
     * Loads all achievements. forceReload goes straight to the client's load call, where true asks
     * for fresh data from the server instead of cached data.
     */
    public void getList(boolean forceReload, final AchievementListCallback fnResult)
    {
        if(isLoggedIn())
        {
            Games.getAchievementsClient(gamesActivity, signInAccount)
                    .load(forceReload)
                    .addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>()
                    {
                        @Override
                        public void onComplete(@NonNull Task<AnnotatedData<AchievementBuffer>> task)
                        {
                            if(task.isSuccessful())
                            {
                                // task.getResult() is an AnnotatedData wrapper, and get() unwraps
                                // the buffer; a null buffer is reported like a failed task.
                                AchievementBuffer buffer = task.getResult().get();
                                if(buffer != null)
                                {
                                    // Each entry is converted into an MCSAchievement inside the
                                    // loop, because the buffer is released right after, before the
                                    // list reaches the callback.
                                    List<MCSAchievement> achievements = new ArrayList<>(buffer.getCount());
                                    for(int i = 0; i < buffer.getCount(); i++)
                                    {
                                        Achievement achievement = buffer.get(i);
                                        achievements.add(new MCSAchievement(achievement));
                                    }
                                    buffer.release();
                                    fnResult.onSuccess(achievements);
                                }
                                else
                                {
                                    fnResult.onError(new MCSocialException(-1,"Не удалось получить ачивки"));
                                }
                            }
                            else
                            {
                                fnResult.onError(new MCSocialException(-1,"Не удалось получить ачивки"));
                            }
                        }
                    });

        }
    }

    public void increment(MCSAchievement achievement, int amount, final AchievementCallback fnResult)
    {
        if(isLoggedIn())
        {
            increment(achievement.achievementId(), amount, fnResult);
        }
    }

    /**
     * The client call returns nothing to wait on, so onSuccess runs synchronously on the calling
     * thread right after the request is handed over.
     */
    public void increment(final String achievementId, int amount, final AchievementCallback fnResult)
    {
        if(isLoggedIn())
        {
            Games.getAchievementsClient(gamesActivity, signInAccount).increment(achievementId, amount);
            //Результат операции не проверяется, она сразу считается успешной
            fnResult.onSuccess(achievementId);
        }
    }

    /**
     * The listener is registered only when the screen starts, and it removes itself when a
     * RC_SHOW_ACHIEVEMENTS result arrives. Results with other codes leave it registered. A failed
     * intent request reaches the error callback.
     */
    public void showAll(final ShowAchievementsCallback fnResult)
    {
        if(isLoggedIn())
        {
            Games.getAchievementsClient(gamesActivity, signInAccount).getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>()
                    {
                        @Override
                        public void onSuccess(Intent intent)
                        {
                            Activity activity = MCSLifecycle.currentActivity();
                            // With no current activity, the screen is not shown and neither
                            // callback runs.
                            if(activity == null)
                            {
                                return;
                            }
                            MCSLifecycle.registerResultListener(new MCSLifecycle.ActivityResultListener()
                            {
                                @Override
                                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
                                {
                                    switch (requestCode)
                                    {
                                        case RC_SHOW_ACHIEVEMENTS:
                                        {
                                            MCSLifecycle.unregisterResultListener(this);
                                            break;
                                        }
                                    }
                                }
                            });
                            // Started from the current activity, which may differ from the
                            // activity the client was built with.
                            activity.startActivityForResult(intent, RC_SHOW_ACHIEVEMENTS);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener()
                    {
                        @Override
                        public void onFailure(@NonNull Exception e)
                        {
                            fnResult.onError(new MCSocialException(-1, "Не удалось показать ачивки"));
                        }
                    });
        }
    }

    public void reveal(MCSAchievement achievement, AchievementCallback fnResult)
    {
        if(isLoggedIn())
        {
           reveal(achievement.achievementId(), fnResult);
        }
    }

    /**
     * Makes a hidden achievement visible and waits for the server through revealImmediate; failure
     * is reported with code -1 and the same id.
     */
    public void reveal(final String achievementId, final AchievementCallback fnResult)
    {
        if(isLoggedIn())
        {
            Games.getAchievementsClient(gamesActivity, signInAccount).revealImmediate(achievementId)
                    .addOnCompleteListener(new OnCompleteListener<Void>()
                    {
                        @Override
                        public void onComplete(@NonNull Task<Void> task)
                        {
                            if(task.isSuccessful())
                            {
                                fnResult.onSuccess(achievementId);
                            }
                            else
                            {
                                fnResult.onError(achievementId,
                                        new MCSocialException(-1, "Не удалось ачивку сделать видимой для игрока"));
                            }
                        }
                    });
        }
    }

    public void setSteps(MCSAchievement achievement, int steps, AchievementCallback fnResult)
    {
        if(isLoggedIn())
        {
            setSteps(achievement.achievementId(), steps, fnResult);
        }
    }

    /**
     * Sets the step count of an incremental achievement through setStepsImmediate and waits for
     * the result. A successful task whose Boolean result is false is treated as a failure, the
     * same as a failed task.
     */
    public void setSteps(final String achievementId, int steps, final AchievementCallback fnResult)
    {
        if(isLoggedIn())
        {
            Games.getAchievementsClient(gamesActivity, signInAccount).setStepsImmediate(achievementId, steps)
                    .addOnCompleteListener(new OnCompleteListener<Boolean>()
                    {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task)
                        {
                            if(task.isSuccessful() && task.getResult())
                            {
                                fnResult.onSuccess(achievementId);
                            }
                            else
                            {
                                fnResult.onError(achievementId,
                                        new MCSocialException(-1,
                                        "Не удалось установить значение многоэтапной ачивки"));
                            }
                        }
                    });
        }
    }

    public void unlock(MCSAchievement achievement, AchievementCallback fnResult)
    {
        if(isLoggedIn())
        {
            unlock(achievement.achievementId(), fnResult);
        }
    }

    /**
     * Like increment, unlock gives nothing to wait on, so onSuccess follows the call at once on
     * the calling thread.
     */
    public void unlock(final String achievementId, final AchievementCallback fnResult)
    {
        if(isLoggedIn())
        {
            Games.getAchievementsClient(gamesActivity, signInAccount).unlock(achievementId);
            //Результат операции не проверяется, она сразу считается успешной
            fnResult.onSuccess(achievementId);
        }
    }

    /**
     * Only checks the values fixed at construction. Unlike MCSGoogleGames.isLoggedIn, it does not
     * ask GoogleSignIn again, so it stays true after a sign-out elsewhere.
     */
    private boolean isLoggedIn()
    {
        return gamesActivity != null && signInAccount != null;
    }
}
