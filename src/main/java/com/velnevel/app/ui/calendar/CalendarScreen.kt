package com.velnevel.app.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnevel.app.data.db.CompletedWorkout
import com.velnevel.app.ui.BackTopBar
import com.velnevel.app.ui.formatClock
import java.time.LocalDate
import java.time.format.DateTimeFormatter

private val DATE_FORMAT = DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy")

/** Completed workouts by the day they were done, newest day first. */
@Composable
fun CalendarScreen(
    completedByDay: Map<LocalDate, List<CompletedWorkout>>,
    onBack: () -> Unit,
    onDeleteDate: (CompletedWorkout) -> Unit,
) {
    Scaffold(
        topBar = { BackTopBar("History", onBack) },
    ) { padding ->
        if (completedByDay.isEmpty()) {
            Text("No workouts done yet.", modifier = Modifier.padding(padding).padding(16.dp))
            return@Scaffold
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(completedByDay.entries.sortedByDescending { it.key }, key = { it.key.toEpochDay() }) { (date, workouts) ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp)) {
                        Text(date.format(DATE_FORMAT), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        workouts.forEach { workout ->
                            val name = "Week ${workout.week} · Day ${workout.day}"
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("$name · ${formatClock(workout.durationSeconds)}", modifier = Modifier.weight(1f))
                                IconButton(onClick = { onDeleteDate(workout) }) {
                                    Icon(Icons.Filled.Delete, contentDescription = "Delete $name")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
