/*
 * Stand-in for Play Games' achievement buffer (play-services-games): see Games.
 */
package com.google.android.gms.games.achievement;

import java.util.Collections;
import java.util.List;

public class AchievementBuffer {
    private List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position);
    }

    /** Lets go of the loaded data: the buffer is empty afterwards. */
    public void release() {
        achievements = Collections.emptyList();
    }
}
