package com.velnevel.app.ui.workout

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Asks before a workout ends. [isComplete] says that ending now counts as done (the cool-down);
 * otherwise the workout is not saved.
 */
@Composable
fun EndWorkoutDialog(
    isComplete: Boolean,
    onStopAsIs: () -> Unit,
    onKeepGoing: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onKeepGoing,
        title = { Text("End workout?") },
        text = {
            Text(
                if (isComplete) {
                    "You're in the cool-down, so ending now saves this workout as done."
                } else {
                    "Ending now won't save this workout."
                },
            )
        },
        confirmButton = {
            TextButton(onClick = onStopAsIs) { Text(if (isComplete) "Finish" else "Stop") }
        },
        dismissButton = {
            TextButton(onClick = onKeepGoing) { Text("Keep going") }
        },
    )
}
