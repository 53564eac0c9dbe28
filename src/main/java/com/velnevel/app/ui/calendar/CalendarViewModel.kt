/*
 * Exposes the user's completed workouts to a calendar screen as a map keyed by the day each was
 * recorded, converting each stored epochDay into a LocalDate. The map is recomputed whenever the
 * repository emits and starts empty until the first emission arrives. The upstream stays collected
 * for five seconds after the last subscriber leaves.
 */
package com.velnevel.app.ui.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnevel.app.data.WorkoutRepository
import com.velnevel.app.data.db.CompletedWorkout
import java.time.LocalDate
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CalendarViewModel(private val repository: WorkoutRepository) : ViewModel() {

    /** Completed workouts grouped by the calendar day they were recorded on. */
    val completedByDay: StateFlow<Map<LocalDate, List<CompletedWorkout>>> = repository.completed
        .map { list -> list.groupBy { LocalDate.ofEpochDay(it.epochDay) } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    /**
     * Deletion runs in viewModelScope, so it is cancelled if the ViewModel is cleared first. The
     * calendar map only changes once repository.completed emits the updated list.
     */
    fun delete(workout: CompletedWorkout) {
        viewModelScope.launch { repository.deleteCompletion(workout) }
    }
}
