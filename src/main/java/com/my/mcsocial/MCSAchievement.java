/*
 * Copies a Play Games achievement into immutable fields at construction, so later reads never
 * touch the source object. Step counts are copied only for incremental achievements and stay 0
 * otherwise. completionPercent turns either kind into one 0 to 100 figure.
 */
package com.my.mcsocial;

import com.google.android.gms.games.achievement.Achievement;

/**
 * A copy of a Play Games achievement as the player sees it.
 */
public class MCSAchievement
{
    private final String mAchievementId;
    private final String mName;
    private final String mDescription;
    private final boolean mIncremental;
    private final int mCurrentSteps;
    private final int mTotalSteps;
    private final int mState;

    public MCSAchievement(Achievement achievement)
    {
        mAchievementId = achievement.getAchievementId();
        mName = achievement.getName();
        mDescription = achievement.getDescription();
        // Only incremental achievements are asked for steps; for the others both counts keep 0.
        mIncremental = achievement.getType() == Achievement.TYPE_INCREMENTAL;
        mCurrentSteps = mIncremental ? achievement.getCurrentSteps() : 0;
        mTotalSteps = mIncremental ? achievement.getTotalSteps() : 0;
        mState = achievement.getState();
    }

    public String achievementId()
    {
        return mAchievementId;
    }

    public String name()
    {
        return mName;
    }

    public String description()
    {
        return mDescription;
    }

    public boolean isIncremental()
    {
        return mIncremental;
    }

    public int currentSteps()
    {
        return mCurrentSteps;
    }

    public int totalSteps()
    {
        return mTotalSteps;
    }

    /**
     * Achievement.STATE_UNLOCKED, STATE_REVEALED or STATE_HIDDEN.
     */
    public int state()
    {
        return mState;
    }

    /**
     * 0 to 100: the share of steps done for an incremental achievement, else 100 when unlocked and
     * 0 when not.
     */
    public int completionPercent()
    {
        if (mIncremental && mTotalSteps > 0)
        {
            // Integer division rounds down: 7 of 9 steps gives 700 / 9 = 77.
            return mCurrentSteps * 100 / mTotalSteps;
        }
        // Reached by non-incremental achievements, and also by incremental ones whose total is 0,
        // so the division above never sees a zero divisor.
        return mState == Achievement.STATE_UNLOCKED ? 100 : 0;
    }
}
