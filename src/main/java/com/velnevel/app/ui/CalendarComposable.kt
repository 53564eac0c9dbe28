/*
 * Shows the calendar navigation destination. Invoking an instance in an animated navigation scope
 * gets a CalendarViewModel built from the app's repository and collects its per-day completion
 * state. It passes that state to CalendarScreen with callbacks that pop the back stack or delete a
 * date.
 */
package com.velnevel.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velnevel.app.App
import com.velnevel.app.ui.calendar.CalendarScreen
import com.velnevel.app.ui.calendar.CalendarViewModel

class CalendarComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // viewModel reuses the instance held by the current ViewModelStoreOwner, so this factory
        // runs only when none exists there yet, not on every recomposition.
        val vm: CalendarViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    // The cast throws ClassCastException if the Application is not App.
                    val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as App
                    CalendarViewModel(app.container.repository)
                }
            }
        )
        // Collection pauses while the lifecycle is below STARTED, and each new emission triggers
        // recomposition.
        val completedByDay by vm.completedByDay.collectAsStateWithLifecycle()
        CalendarScreen(
            completedByDay = completedByDay,
            onBack = { navController.popBackStack() },
            onDeleteDate = { vm.delete(it) }
        )
    }
}
