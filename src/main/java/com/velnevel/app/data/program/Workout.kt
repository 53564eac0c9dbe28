package com.velnevel.app.data.program

/** One session: a warm-up, a sequence of run/walk intervals, and a cool-down. */
data class Workout(
    val week: Int,
    val day: Int,
    val segments: List<Segment>,
) {
    /**
     * Includes warm-up and cool-down; week 9 is 300 + 1800 + 300 = 2400 s. Empty segments give 0.
     */
    val totalSeconds: Int get() = segments.sumOf { it.durationSeconds }

    /** Minutes spent actually running (excludes walks, warm-up, cool-down). */
    val runMinutes: Int
        get() = segments.filter { it.type == SegmentType.RUN }.sumOf { it.durationSeconds } / 60

    /**
     * Cumulative end-time (seconds since workout start) of each segment,
     * in the same order as [segments].
     */
    fun boundaries(): List<Int> {
        // The last value equals totalSeconds; week 1 starts 300, 360, 450.
        var elapsed = 0
        return segments.map { seg ->
            elapsed += seg.durationSeconds
            elapsed
        }
    }
}
