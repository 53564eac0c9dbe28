/*
 * Draws the home screen of a running program as one scrolling list: a header card with greeting,
 * progress, the next workout and a voice-cue switch, then one card per week listing that week's
 * days. Every value comes from HomeUiState, and no composable here keeps state of its own. User
 * actions go back to the caller only through the callbacks passed to HomeScreen. HomeScreen builds
 * the frame, HeaderCard and WeekCard draw the sections, DayRow draws each workout, and
 * workoutSummary builds the line of detail text that the header and each row share.
 */
package com.velnevel.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.velnevel.app.data.program.Workout
import com.velnevel.app.ui.formatMinutes

/**
 * Stateless entry point: the caller owns HomeUiState and must supply a new state after any
 * callback for the screen to change.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    state: HomeUiState,
    onOpenWorkout: (week: Int, day: Int) -> Unit,
    onOpenCalendar: () -> Unit,
    onSignOut: () -> Unit,
    onToggleVoice: (Boolean) -> Unit,
) {
    // The inner padding from Scaffold goes to the list so that its first item is not drawn under
    // the top app bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Zero to 5K") },
                actions = {
                    TextButton(onClick = onOpenCalendar) { Text("History") }
                    TextButton(onClick = onSignOut) { Text("Sign out") }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The header is a single list item placed before the weeks; its start action does
            // nothing when there is no next workout, and the button that calls it is shown only
            // when one exists.
            item { HeaderCard(state, onStartNext = { state.next?.let { onOpenWorkout(it.week, it.day) } }, onToggleVoice) }
            // Week entries are keyed by week number, which lets the list keep each card's identity
            // across updates; map keys are unique, which meets LazyColumn's rule that keys must
            // not repeat. Weeks appear in the order the map iterates.
            items(state.byWeek.entries.toList(), key = { it.key }) { (week, workouts) ->
                WeekCard(
                    week = week,
                    workouts = workouts,
                    state = state,
                    onOpenWorkout = onOpenWorkout,
                )
            }
        }
    }
}

@Composable
private fun HeaderCard(state: HomeUiState, onStartNext: () -> Unit, onToggleVoice: (Boolean) -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null photo URL falls back to a tinted account icon of the same 44dp size, so
                // the layout does not shift.
                if (state.photoUrl != null) {
                    AsyncImage(
                        model = state.photoUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(44.dp)
                            .clip(CircleShape),
                    )
                } else {
                    Icon(
                        Icons.Filled.AccountCircle,
                        contentDescription = null,
                        modifier = Modifier.size(44.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
                Spacer(Modifier.size(12.dp))
                Column {
                    // Only the part of the name before the first space is used: "A B" gives "Hi,
                    // A!", a name with no space is used whole, and a null name gives "Hi!".
                    Text(
                        "Hi${state.userName?.let { ", ${it.substringBefore(' ')}" } ?: ""}!",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        "${state.completedCount} of ${state.totalCount} workouts done",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            // The zero check avoids dividing by zero when there are no workouts; the count is
            // converted to Float before dividing so 9 of 27 gives 0.333 rather than integer 0.
            LinearProgressIndicator(
                progress = {
                    if (state.totalCount == 0) 0f else state.completedCount.toFloat() / state.totalCount
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(CircleShape),
            )
            Spacer(Modifier.height(20.dp))

            // Copying the property into a local lets the compiler treat it as non-null inside the
            // branch below.
            val next = state.next
            if (next != null) {
                Text(
                    "Next up",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    "Week ${next.week} · Day ${next.day}",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    workoutSummary(next),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(12.dp))
                // Tapping the button calls onStartNext, which opens the next workout by its week
                // and day.
                Button(
                    onClick = onStartNext,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Guided workout coming soon 🏃") }
            } else {
                // A null next workout is read as the whole program being finished.
                Text(
                    "🎉 Program complete — you can run a 5K!",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
            }

            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Voice cues", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                // The switch shows the value from state and only reports taps; it changes only
                // when the caller sends back a state with the new value.
                Switch(checked = state.voiceCuesEnabled, onCheckedChange = onToggleVoice)
            }
        }
    }
}

/**
 * The full state is passed in so that each row can ask whether its workout is completed or next;
 * rows open a workout by its own week and day, not by this card's week parameter.
 */
@Composable
private fun WeekCard(
    week: Int,
    workouts: List<Workout>,
    state: HomeUiState,
    onOpenWorkout: (week: Int, day: Int) -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(
                "Week $week",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))
            // Completion and "next" are two separate checks per workout, so a single row may carry
            // both the check icon and the highlight.
            workouts.forEach { w ->
                DayRow(
                    workout = w,
                    completed = state.isCompleted(w),
                    isNext = state.isNext(w),
                    onClick = { onOpenWorkout(w.week, w.day) },
                )
            }
        }
    }
}

@Composable
private fun DayRow(
    workout: Workout,
    completed: Boolean,
    isNext: Boolean,
    onClick: () -> Unit,
) {
    // Only the next workout gets a tinted background; every other row stays transparent, so the
    // lists look the same apart from that row.
    val highlight = if (isNext) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        Color.Transparent
    }
    // Modifier order matters here: clip comes before background so the highlight has rounded
    // corners, and clickable comes before padding so the whole padded row, not just its content,
    // responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .background(highlight)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Completed workouts show a check in the tertiary color, all others a play arrow in the
        // primary color.
        Icon(
            imageVector = if (completed) Icons.Filled.CheckCircle else Icons.Filled.PlayArrow,
            contentDescription = null,
            tint = if (completed) {
                MaterialTheme.colorScheme.tertiary
            } else {
                MaterialTheme.colorScheme.primary
            },
        )
        Spacer(Modifier.size(12.dp))
        Column(Modifier.weight(1f)) {
            Text(
                "Day ${workout.day}",
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                workoutSummary(workout),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The text label repeats the highlight so that the next workout stands out even without
        // relying on color.
        if (isNext) {
            Text(
                "NEXT",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * A workout with running time yields "8 min running · <total> total", while one with zero running
 * minutes shows only the formatted total, whose exact form comes from formatMinutes.
 */
private fun workoutSummary(workout: Workout): String {
    val run = workout.runMinutes
    val total = formatMinutes(workout.totalSeconds)
    return if (run > 0) "$run min running · $total total" else total
}
