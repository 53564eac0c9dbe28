package com.velnevel.app.workout

import com.velnevel.app.data.program.SegmentType

/**
 * Immutable state shared between the [com.velnevel.app.workout.WorkoutService] engine and the UI.
 */
data class WorkoutUiState(
    val status: WorkoutStatus = WorkoutStatus.IDLE,
    val week: Int = 0,
    val day: Int = 0,

    /** Index of the current segment; -1 by default. */
    val segmentIndex: Int = -1,
    val segmentCount: Int = 0,

    val segmentType: SegmentType? = null,
    val segmentLabel: String = "",
    /** Whole seconds left in the current segment. */
    val segmentRemainingSeconds: Int = 0,
    val segmentDurationSeconds: Int = 0,

    val totalRemainingSeconds: Int = 0,
    val totalDurationSeconds: Int = 0,

    /** Type of the upcoming segment, for the "next interval" preview. */
    val nextSegmentType: SegmentType? = null,
) {
    /** Progress through the current segment; 0f when the duration is not positive. */
    val segmentProgress: Float
        get() = if (segmentDurationSeconds <= 0) 0f
        else 1f - segmentRemainingSeconds.toFloat() / segmentDurationSeconds

    /** Progress through the whole workout; 0f when the duration is not positive. */
    val totalProgress: Float
        get() = if (totalDurationSeconds <= 0) 0f
        else 1f - totalRemainingSeconds.toFloat() / totalDurationSeconds
}
