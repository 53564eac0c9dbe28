/*
 * Adapts a WorkoutViewModel into a no-argument function calling finish.
 */
package com.velnevel.app.ui

import com.velnevel.app.ui.workout.WorkoutViewModel

internal class WorkoutFinishAction(private val vm: WorkoutViewModel) : () -> Unit {
    override fun invoke() = vm.finish()
}
