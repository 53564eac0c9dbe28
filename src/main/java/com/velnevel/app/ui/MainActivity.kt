/*
 * Hosts the Compose UI: on creation the activity enables edge-to-edge drawing, then shows
 * MainContent inside VelneVelTheme so it picks up the app theme.
 */
package com.velnevel.app.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.velnevel.app.ui.theme.VelneVelTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            VelneVelTheme { MainContent() }
        }
    }
}
