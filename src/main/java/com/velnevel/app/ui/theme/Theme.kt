/*
 * Wraps content in a Material 3 theme whose light or dark scheme shares the orange primary and
 * uses the walk and cool-down colors as secondary and tertiary.
 */
package com.velnevel.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColorScheme(
    primary = Orange,
    onPrimary = Color.White,
    primaryContainer = OrangeContainer,
    onPrimaryContainer = OnOrangeContainer,
    secondary = WalkColor,
    tertiary = CoolDownColor,
)

/**
 * The container pair is swapped here: deep orange becomes the container, and the light container
 * color becomes the text on it.
 */
private val DarkColors = darkColorScheme(
    primary = Orange,
    onPrimary = Color.White,
    primaryContainer = OrangeDeep,
    onPrimaryContainer = OrangeContainer,
    secondary = WalkColor,
    tertiary = CoolDownColor,
)

@Composable
fun VelneVelTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = Typography(),
        content = content,
    )
}
