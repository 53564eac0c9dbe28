package com.velnevel.app.ui.workout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.velnevel.app.workout.WorkoutService
import com.velnevel.app.workout.WorkoutStateHolder
import com.velnevel.app.workout.WorkoutUiState
import kotlinx.coroutines.flow.StateFlow

/**
 * Thin wiring layer between the UI and [WorkoutService]. It forwards commands to the service
 * and exposes the state published through [WorkoutStateHolder].
 */
class WorkoutViewModel(app: Application) : AndroidViewModel(app) {
    /** The shared, observable workout state. */
    val state: StateFlow<WorkoutUiState> = WorkoutStateHolder.state

    /**
     * Each command is forwarded with the Application context; this view model keeps no workout
     * state itself, so results reach the UI only through state.
     */
    fun start(week: Int, day: Int) = WorkoutService.start(getApplication(), week, day)
    fun pause() = WorkoutService.pause(getApplication())
    fun resume() = WorkoutService.resume(getApplication())
    fun stop() = WorkoutService.stop(getApplication())
    fun finish() = WorkoutService.finish(getApplication())
    fun skipNext() = WorkoutService.skipNext(getApplication())
    fun skipPrevious() = WorkoutService.skipPrevious(getApplication())
    /**
     * The index is forwarded as-is, with no range check here.
     */
    fun seekToSegment(index: Int) = WorkoutService.seekToSegment(getApplication(), index)

    /** Acknowledge a finished workout by resetting the shared state to its defaults. */
    fun acknowledgeCompletion() = WorkoutStateHolder.reset()
}
