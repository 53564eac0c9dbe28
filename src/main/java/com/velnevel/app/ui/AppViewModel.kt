package com.velnevel.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.velnevel.app.App
import com.velnevel.app.AppContainer

/**
 * Builds a [ViewModelProvider.Factory] that pulls the [AppContainer] out of the
 * Application.
 */
inline fun <reified VM : ViewModel> appViewModelFactory(
    crossinline creator: (AppContainer) -> VM,
): ViewModelProvider.Factory =
    InitializerViewModelFactoryBuilder().apply {
        addInitializer(VM::class) {
            // The factory only works when the Application is App; otherwise this cast throws.
            val container = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as App).container
            creator(container)
        }
    }.build()

/** m:ss, negative values clamped to zero. */
fun formatClock(totalSeconds: Int): String {
    val safe = totalSeconds.coerceAtLeast(0)
    // 125 seconds formats as 2:05.
    return "%d:%02d".format(safe / 60, safe % 60)
}

/** "X min", rounded up to whole minutes. */
fun formatMinutes(totalSeconds: Int): String {
    // Adding 59 rounds up: 61 seconds gives 2 min, 60 gives 1 min.
    val minutes = (totalSeconds + 59) / 60
    return "$minutes min"
}
