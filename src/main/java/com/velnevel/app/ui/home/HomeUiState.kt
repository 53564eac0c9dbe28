/*
 * Holds an immutable snapshot of everything the home screen draws: the user's identity, the plan's
 * workouts by week, which workouts are done, the next one to run, progress counts and the
 * voice-cue setting.
 */
package com.velnevel.app.ui.home

import com.velnevel.app.data.program.C25KPlan
import com.velnevel.app.data.program.Workout

data class HomeUiState(
    val userName: String? = null,
    val photoUrl: String? = null,
    val byWeek: Map<Int, List<Workout>> = C25KPlan.byWeek,
    val completedKeys: Set<Int> = emptySet(),
    val next: Workout? = C25KPlan.workouts.firstOrNull(),
    val completedCount: Int = 0,
    val totalCount: Int = C25KPlan.workouts.size,
    val voiceCuesEnabled: Boolean = true,
) {
    companion object {
        /**
         * Packs week and day into one Int, for example week 3 day 2 gives 302. Keys stay distinct
         * only while day is below 100.
         */
        fun key(week: Int, day: Int): Int = week * 100 + day
    }

    fun isCompleted(workout: Workout): Boolean = completedKeys.contains(key(workout.week, workout.day))
    /**
     * A null next yields false for every workout, because a null week never equals an Int.
     */
    fun isNext(workout: Workout): Boolean = next?.week == workout.week && next?.day == workout.day
}
