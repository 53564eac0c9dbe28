package com.velnevel.app.ui.workout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velnevel.app.data.program.C25KPlan
import com.velnevel.app.data.program.Segment
import com.velnevel.app.data.program.SegmentType
import com.velnevel.app.ui.BackTopBar
import com.velnevel.app.ui.formatClock
import com.velnevel.app.ui.formatMinutes
import com.velnevel.app.ui.theme.segmentColor
import com.velnevel.app.workout.WorkoutStatus
import com.velnevel.app.workout.WorkoutUiState

/** One workout of the plan: its summary and Start, the running workout, or its completion. */
@Composable
fun WorkoutScreen(week: Int, day: Int, onBack: () -> Unit) {
    val vm: WorkoutViewModel = viewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    val segments = remember(week, day) { C25KPlan.workout(week, day)?.segments.orEmpty() }
    // The shared state may belong to another workout; this screen then shows its own summary.
    val status = if (state.week == week && state.day == day) state.status else WorkoutStatus.IDLE
    Scaffold(
        topBar = { BackTopBar("Week $week · Day $day", onBack) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            when (status) {
                WorkoutStatus.IDLE -> Summary(segments, onStart = { vm.start(week, day) })
                WorkoutStatus.COMPLETED -> {
                    Text("Workout complete!", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                    Text("Week $week · Day $day is saved to your history.")
                    Button(
                        onClick = {
                            vm.acknowledgeCompletion()
                            onBack()
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Done") }
                }
                else -> Running(state, segments, vm)
            }
        }
    }
}

@Composable
private fun ColumnScope.Summary(segments: List<Segment>, onStart: () -> Unit) {
    Text(
        "${formatMinutes(segments.sumOf { it.durationSeconds })} total",
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
    )
    SegmentTimeline(segments, elapsedSeconds = 0)
    LazyColumn(Modifier.weight(1f)) {
        items(segments) { segment ->
            Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(12.dp).clip(CircleShape).background(segmentColor(segment.type)))
                Spacer(Modifier.size(12.dp))
                Text(segment.type.label, modifier = Modifier.weight(1f))
                Text(formatClock(segment.durationSeconds))
            }
        }
    }
    Button(onClick = onStart, modifier = Modifier.fillMaxWidth()) { Text("Start") }
}

@Composable
private fun Running(state: WorkoutUiState, segments: List<Segment>, vm: WorkoutViewModel) {
    val isPaused = state.status == WorkoutStatus.PAUSED
    var showEndDialog by remember { mutableStateOf(false) }
    Text(
        state.segmentLabel,
        color = segmentColor(state.segmentType),
        style = MaterialTheme.typography.headlineMedium,
        fontWeight = FontWeight.Bold,
    )
    Text(formatClock(state.segmentRemainingSeconds), style = MaterialTheme.typography.displayLarge)
    Text("${formatClock(state.totalRemainingSeconds)} left in total")
    state.nextSegmentType?.let { Text("Next: ${it.label}", color = segmentColor(it)) }
    SegmentTimeline(
        segments,
        elapsedSeconds = state.totalDurationSeconds - state.totalRemainingSeconds,
        onSeek = vm::seekToSegment,
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = vm::skipPrevious) {
            Icon(Icons.Rounded.SkipPrevious, contentDescription = "Previous segment")
        }
        if (isPaused) {
            FilledTonalIconButton(onClick = vm::resume) {
                Icon(Icons.Rounded.PlayArrow, contentDescription = "Resume workout")
            }
        } else {
            FilledTonalIconButton(onClick = vm::pause) {
                Icon(Icons.Rounded.Pause, contentDescription = "Pause workout")
            }
        }
        IconButton(onClick = vm::skipNext) {
            Icon(Icons.Rounded.SkipNext, contentDescription = "Next segment")
        }
        IconButton(onClick = { showEndDialog = true }) {
            Icon(Icons.Rounded.Close, contentDescription = "Stop workout")
        }
    }
    if (showEndDialog) {
        // Ending during the cool-down finishes the workout, as in MiniPlayer.
        val isComplete = state.segmentType == SegmentType.COOL_DOWN
        EndWorkoutDialog(
            isComplete = isComplete,
            onStopAsIs = {
                showEndDialog = false
                if (isComplete) vm.finish() else vm.stop()
            },
            onKeepGoing = { showEndDialog = false },
        )
    }
}
