package com.velnevel.app.data

import com.velnevel.app.data.db.CompletedWorkout
import com.velnevel.app.data.db.CompletedWorkoutDao
import com.velnevel.app.data.program.C25KPlan
import com.velnevel.app.data.program.Workout
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

/**
 * Single source of truth for workout progress.
 *
 * The planned program (C25KPlan) is static; the *completed* workouts are dynamic and stored
 * locally.
 */
class WorkoutRepository(private val dao: CompletedWorkoutDao) {

    /** All completed workouts. Emits on every change. */
    val completed: Flow<List<CompletedWorkout>> = dao.observeAll()

    /** Records a finished workout for today. */
    suspend fun recordCompletion(week: Int, day: Int, durationSeconds: Int) {
        // epochDay comes from LocalDate.now() in the device's default time zone, so it can differ
        // from the UTC day of completedAtMillis.
        dao.insert(
            CompletedWorkout(
                week = week,
                day = day,
                epochDay = LocalDate.now().toEpochDay(),
                completedAtMillis = System.currentTimeMillis(),
                durationSeconds = durationSeconds,
            ),
        )
    }

    /** Removes the completions of this workout logged on the same calendar day. */
    suspend fun deleteCompletion(workout: CompletedWorkout) {
        // Matches on week, day and epochDay rather than id, so every repeat of this workout logged
        // that same day is removed together.
        dao.deleteForDay(workout.week, workout.day, workout.epochDay)
    }

    companion object {
        /**
         * First planned workout (in plan order) that isn't completed yet, or null when the
         * program is finished.
         */
        fun nextWorkout(completed: List<CompletedWorkout>): Workout? {
            // Completions become a set of (week, day) pairs, so repeats of a workout count once
            // and their order doesn't matter. An empty list yields the plan's first workout.
            val done = completed.map { it.week to it.day }.toSet()
            return C25KPlan.workouts.firstOrNull { (it.week to it.day) !in done }
        }
    }
}
