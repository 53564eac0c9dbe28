/*
 * Adapts a WorkoutViewModel into a no-argument function calling pause.
 */
package com.velnevel.app.ui

import com.velnevel.app.ui.workout.WorkoutViewModel

internal class WorkoutPauseAction(private val vm: WorkoutViewModel) : () -> Unit {
    override fun invoke() = vm.pause()
}
