/*
 * Adapts a WorkoutViewModel into a no-argument function calling stop.
 */
package com.velnevel.app.ui

import com.velnevel.app.ui.workout.WorkoutViewModel

internal class WorkoutStopAction(private val vm: WorkoutViewModel) : () -> Unit {
    override fun invoke() = vm.stop()
}
