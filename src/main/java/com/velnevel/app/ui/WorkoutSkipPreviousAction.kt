/*
 * Adapts a WorkoutViewModel into a no-argument function calling skipPrevious.
 */
package com.velnevel.app.ui

import com.velnevel.app.ui.workout.WorkoutViewModel

internal class WorkoutSkipPreviousAction(private val vm: WorkoutViewModel) : () -> Unit {
    override fun invoke() = vm.skipPrevious()
}
