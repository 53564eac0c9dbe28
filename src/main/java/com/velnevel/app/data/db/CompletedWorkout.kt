package com.velnevel.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A workout the user has actually completed. The program itself
 * ([com.velnevel.app.data.program.C25KPlan]) is static and ships with the app; this table
 * stores only *runtime completions*.
 */
@Entity(tableName = "completed_workout")
data class CompletedWorkout(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val week: Int,
    val day: Int,
    /** Calendar day completed, as epoch day. */
    val epochDay: Long,
    val completedAtMillis: Long,
    val durationSeconds: Int,
)
