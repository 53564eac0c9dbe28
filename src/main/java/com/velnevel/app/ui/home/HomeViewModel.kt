/*
 * Builds the home screen's state by combining completed workouts with the signed-in user and the
 * voice-cue preference. Every emission from any of the three sources produces a fresh HomeUiState.
 * Until the first combined value arrives, subscribers see the default HomeUiState(), whose next
 * workout is the plan's first.
 */
package com.velnevel.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnevel.app.data.WorkoutRepository
import com.velnevel.app.data.prefs.UserPreferences
import com.velnevel.app.data.program.C25KPlan
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomeViewModel(
    private val repository: WorkoutRepository,
    private val prefs: UserPreferences,
) : ViewModel() {

    /**
     * The display name falls back to the email when the name is null. Both name and email are null
     * when there is no user.
     */
    val uiState: StateFlow<HomeUiState> = combine(
        repository.completed,
        prefs.user,
        prefs.voiceCuesEnabled,
    ) { completed, user, voice ->
        val keys = completed.map { HomeUiState.key(it.week, it.day) }.toSet()
        HomeUiState(
            userName = user?.name ?: user?.email,
            photoUrl = user?.photoUrl,
            byWeek = C25KPlan.byWeek,
            completedKeys = keys,
            next = WorkoutRepository.nextWorkout(completed),
            completedCount = keys.size,
            totalCount = C25KPlan.workouts.size,
            voiceCuesEnabled = voice,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeUiState())

    /**
     * The toggle reaches uiState only when prefs.voiceCuesEnabled emits the stored value.
     */
    fun setVoiceCues(enabled: Boolean) {
        viewModelScope.launch { prefs.setVoiceCuesEnabled(enabled) }
    }
}
