/*
 * Shows the workout destination by passing week and day from the entry's arguments, plus a back
 * action, to WorkoutScreen.
 */
package com.velnevel.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velnevel.app.ui.workout.WorkoutScreen

class WorkoutComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // The 1 fallback applies only when arguments is null, because getInt returns 0 for a
        // missing key.
        val week = entry.arguments?.getInt("week") ?: 1
        val day = entry.arguments?.getInt("day") ?: 1
        WorkoutScreen(
            week = week,
            day = day,
            onBack = { navController.popBackStack() }
        )
    }
}
