package com.velnevel.app.workout

/** High-level lifecycle of a workout. */
enum class WorkoutStatus { IDLE, RUNNING, PAUSED, COMPLETED }
