/*
 * Declares Room queries to insert completed workouts, stream them newest first, and count or
 * delete them by week and day.
 */
package com.velnevel.app.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CompletedWorkoutDao {
    /**
     * Returns the generated row id; each call adds a row, even for a workout already recorded.
     */
    @Insert
    suspend fun insert(workout: CompletedWorkout): Long

    /** Newest first. */
    @Query("SELECT * FROM completed_workout ORDER BY completedAtMillis DESC")
    fun observeAll(): Flow<List<CompletedWorkout>>

    @Query("SELECT COUNT(*) FROM completed_workout WHERE week = :week AND day = :day")
    suspend fun countFor(week: Int, day: Int): Int

    /** Removes completions logged for a given workout on a given calendar day. */
    @Query("DELETE FROM completed_workout WHERE week = :week AND day = :day AND epochDay = :epochDay")
    suspend fun deleteForDay(week: Int, day: Int, epochDay: Long)
}
