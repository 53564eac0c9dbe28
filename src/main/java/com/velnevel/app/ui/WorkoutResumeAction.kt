/*
 * Adapts a WorkoutViewModel into a no-argument function calling resume.
 */
package com.velnevel.app.ui

import com.velnevel.app.ui.workout.WorkoutViewModel

internal class WorkoutResumeAction(private val vm: WorkoutViewModel) : () -> Unit {
    override fun invoke() = vm.resume()
}
