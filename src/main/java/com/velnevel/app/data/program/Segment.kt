package com.velnevel.app.data.program

/** One contiguous phase inside a session. */
data class Segment(
    val type: SegmentType,
    val durationSeconds: Int,
)
