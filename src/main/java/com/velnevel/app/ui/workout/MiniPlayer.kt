/*
 * Renders a bottom bar that summarizes the active workout and passes every tap to callbacks
 * supplied by the caller. It looks up the plan's segments for the current week and day, and it
 * works out elapsed time from the state's totals to drive the progress strip. It also shows the
 * current segment and the overall time left. The close button does not end the workout directly;
 * it sets a local flag that opens a confirmation dialog, and that dialog picks finish or stop. The
 * composable never changes the state itself.
 */
package com.velnevel.app.ui.workout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnevel.app.data.program.C25KPlan
import com.velnevel.app.data.program.SegmentType
import com.velnevel.app.ui.formatClock
import com.velnevel.app.ui.theme.segmentColor
import com.velnevel.app.workout.WorkoutStatus
import com.velnevel.app.workout.WorkoutUiState

/**
 * Compact player bar for a running or paused workout. Tapping the body calls
 * [onExpand]; the inline buttons skip between segments, pause or resume, and
 * open a dialog to end the workout.
 */
@Composable
fun MiniPlayer(
    state: WorkoutUiState,
    onExpand: () -> Unit,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onSkipPrevious: () -> Unit,
    onSkipNext: () -> Unit,
    onStop: () -> Unit,
    onFinish: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on week and day, so the plan lookup runs again only when those change. If the plan has
    // no workout for that pair, the list is empty instead of null.
    val segments = remember(state.week, state.day) { C25KPlan.workout(state.week, state.day)?.segments.orEmpty() }
    val isPaused = state.status == WorkoutStatus.PAUSED
    // Reaching cool-down counts as having done the workout, so ending from here finishes it rather
    // than stopping it.
    val isComplete = state.segmentType == SegmentType.COOL_DOWN
    // For example, a total of 1800 with 1200 remaining gives 600 seconds elapsed, which places the
    // strip's progress.
    val elapsed = state.totalDurationSeconds - state.totalRemainingSeconds
    // Dialog visibility is local to this composable and is not part of the workout state.
    var showEndDialog by remember { mutableStateOf(false) }
    Surface(
        modifier = modifier.fillMaxWidth(),
        tonalElevation = 3.dp,
        shadowElevation = 8.dp,
    ) {
        // The click and the navigation-bar padding sit inside the Surface, so its background
        // reaches behind the system bar while the content stays above it. The icon buttons handle
        // their own taps, so pressing one does not also expand the player.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onExpand)
                    .navigationBarsPadding(),
        ) {
            // Thin per-segment progress strip across the top edge.
            SegmentTimeline(
                segments,
                elapsed,
                height = 6.dp,
            )
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 6.dp, end = 4.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight lets the text take whatever width the four buttons leave. Single lines
                // keep the bar's height fixed.
                Column(modifier = Modifier.weight(1f)) {
                    val prefix = if (isPaused) "Paused · " else ""
                    Text(
                        text = "${prefix}${state.segmentLabel} · ${formatClock(state.segmentRemainingSeconds)}",
                        color = segmentColor(state.segmentType),
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = "Week ${state.week} · Day ${state.day} · ${formatClock(state.totalRemainingSeconds)} left",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                IconButton(onClick = onSkipPrevious) {
                    Icon(Icons.Rounded.SkipPrevious, contentDescription = "Previous segment")
                }
                // Only PAUSED shows resume; any other status shows pause.
                if (isPaused) {
                    FilledTonalIconButton(onClick = onResume) {
                        Icon(Icons.Rounded.PlayArrow, contentDescription = "Resume workout")
                    }
                } else {
                    FilledTonalIconButton(onClick = onPause) {
                        Icon(Icons.Rounded.Pause, contentDescription = "Pause workout")
                    }
                }
                IconButton(onClick = onSkipNext) {
                    Icon(Icons.Rounded.SkipNext, contentDescription = "Next segment")
                }
                IconButton(onClick = { showEndDialog = true }) {
                    Icon(Icons.Rounded.Close, contentDescription = "Stop workout")
                }
            }
        }
    }
    // The dialog is declared outside the Surface, so it does not inherit the clickable expand
    // area.
    if (showEndDialog) {
        // Choosing to end closes the dialog first and then routes to onFinish during cool-down or
        // to onStop before it. Keep going only hides the dialog.
        EndWorkoutDialog(
            isComplete = isComplete,
            onStopAsIs = {
                showEndDialog = false
                if (isComplete) onFinish() else onStop()
            },
            onKeepGoing = { showEndDialog = false },
        )
    }
}
