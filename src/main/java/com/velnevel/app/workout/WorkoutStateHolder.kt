package com.velnevel.app.workout

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Observable bridge between the workout engine and the UI: a singleton [StateFlow]
 * holding the current [WorkoutUiState].
 */
object WorkoutStateHolder {

    private val _state = MutableStateFlow(WorkoutUiState())
    val state: StateFlow<WorkoutUiState> = _state.asStateFlow()

    /**
     * StateFlow ignores a value equal to the current one, so republishing an identical state emits
     * nothing.
     */
    fun publish(state: WorkoutUiState) {
        _state.value = state
    }

    fun reset() {
        // Restores defaults: IDLE, segmentIndex -1.
        _state.value = WorkoutUiState()
    }
}
