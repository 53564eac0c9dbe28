package com.velnevel.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.velnevel.app.ui.auth.AuthState
import com.velnevel.app.ui.auth.AuthViewModel
import com.velnevel.app.ui.workout.MiniPlayer
import com.velnevel.app.ui.workout.WorkoutViewModel
import com.velnevel.app.workout.WorkoutStatus

private const val WORKOUT_ROUTE = "workout/{week}/{day}"

/** The auth gate: the signed-out screen, or the app's screens once a profile is stored. */
@Composable
fun MainContent() {
    val auth: AuthViewModel = viewModel(
        factory = appViewModelFactory { AuthViewModel(it.authClient, it.userPreferences) },
    )
    val state by auth.state.collectAsStateWithLifecycle()
    when (state) {
        AuthState.Loading -> Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background))
        AuthState.SignedOut -> SignedOutScreen(auth)
        is AuthState.SignedIn -> SignedInContent(onSignOut = auth::signOut)
    }
}

@Composable
private fun SignedOutScreen(auth: AuthViewModel) {
    // Inside setContent this is the activity, which Credential Manager needs.
    val activity = LocalContext.current
    Surface(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Zero to 5K", style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(24.dp))
            Button(onClick = { auth.signIn(activity) }, enabled = !auth.signingIn) {
                Text("Sign in with Google")
            }
            auth.errorMessage?.let {
                Spacer(Modifier.height(16.dp))
                Text(it, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
            }
        }
    }
}

@Composable
private fun SignedInContent(onSignOut: () -> Unit) {
    val navController = rememberNavController()
    val workoutVm: WorkoutViewModel = viewModel()
    val workout by workoutVm.state.collectAsStateWithLifecycle()
    val entry by navController.currentBackStackEntryAsState()
    val home = remember(navController) { HomeComposable(navController, onSignOut) }
    val calendar = remember(navController) { CalendarComposable(navController) }
    val workoutScreen = remember(navController) { WorkoutComposable(navController) }
    Column(Modifier.fillMaxSize()) {
        NavHost(navController, startDestination = "home", modifier = Modifier.weight(1f)) {
            composable("home") { with(home) { invoke(it) } }
            composable("calendar") { with(calendar) { invoke(it) } }
            composable(
                WORKOUT_ROUTE,
                arguments = listOf(
                    navArgument("week") { type = NavType.IntType },
                    navArgument("day") { type = NavType.IntType },
                ),
            ) { with(workoutScreen) { invoke(it) } }
        }
        val inProgress = workout.status == WorkoutStatus.RUNNING || workout.status == WorkoutStatus.PAUSED
        if (inProgress && entry?.destination?.route != WORKOUT_ROUTE) {
            MiniPlayer(
                state = workout,
                onExpand = { navController.navigate("workout/${workout.week}/${workout.day}") },
                onPause = WorkoutPauseAction(workoutVm),
                onResume = WorkoutResumeAction(workoutVm),
                onSkipPrevious = WorkoutSkipPreviousAction(workoutVm),
                onSkipNext = WorkoutSkipNextAction(workoutVm),
                onStop = WorkoutStopAction(workoutVm),
                onFinish = WorkoutFinishAction(workoutVm),
            )
        }
    }
}
