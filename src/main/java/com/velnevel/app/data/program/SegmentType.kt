package com.velnevel.app.data.program

/** What the runner is doing during a phase of a workout. */
enum class SegmentType {
    WARM_UP,
    RUN,
    WALK,
    COOL_DOWN;

    /** Short human label. */
    val label: String
        get() = when (this) {
            // No else branch, so a new constant fails to compile until it gets a label.
            WARM_UP -> "Warm up"
            RUN -> "Run"
            WALK -> "Walk"
            COOL_DOWN -> "Cool down"
        }
}
