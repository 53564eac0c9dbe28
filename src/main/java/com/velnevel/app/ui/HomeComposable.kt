/*
 * Shows the home destination. It builds a HomeViewModel from the app's repository and user
 * preferences, then collects its UI state for HomeScreen. Workout and calendar taps become
 * navigation calls, sign-out goes to the lambda given at construction, and the voice toggle goes
 * to the view model.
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
import com.velnevel.app.ui.home.HomeScreen
import com.velnevel.app.ui.home.HomeViewModel

class HomeComposable(
    private val navController: NavHostController,
    private val onSignOut: () -> Unit
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // The factory runs only when the current owner holds no HomeViewModel yet.
        val vm: HomeViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as App
                    HomeViewModel(app.container.repository, app.container.userPreferences)
                }
            }
        )
        // State is collected only while the lifecycle is at least STARTED.
        val state by vm.uiState.collectAsStateWithLifecycle()
        HomeScreen(
            state = state,
            onOpenWorkout = { week, day -> navController.navigate("workout/$week/$day") },
            onOpenCalendar = { navController.navigate("calendar") },
            onSignOut = onSignOut,
            onToggleVoice = vm::setVoiceCues
        )
    }
}
