/*
 * Adapts a WorkoutViewModel into a no-argument function calling skipNext.
 */
package com.velnevel.app.ui

import com.velnevel.app.ui.workout.WorkoutViewModel

internal class WorkoutSkipNextAction(private val vm: WorkoutViewModel) : () -> Unit {
    override fun invoke() = vm.skipNext()
}
