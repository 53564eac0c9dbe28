/*
 * Launches MainActivity through its manifest with nothing stored, so the app opens signed out. It
 * prints every text node, then draws the whole window into a bitmap under NATIVE graphics mode and
 * saves it as a PNG. Last, it samples one pixel inside the sign-in button.
 */
package com.velnevel.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.velnevel.app.ui.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would, from its manifest, and shows what its first screen holds:
 * target/start-screen.png and the screen's texts on the console (the README's start command).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule(order = 0)
    val fresh = FreshApp()

    /**
     * This rule launches MainActivity itself, so FreshApp at order 0 must finish clearing storage
     * before it.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheSignedOutScreenInTheAppTheme() {
        // Proves the manifest's application class was used, not a default Application.
        assertTrue(compose.activity.application is App)
        compose.waitUntil(5_000) { compose.isShown("Sign in with Google") }
        compose.onNodeWithText("Zero to 5K").assertExists()
        compose.onNodeWithText("Sign in with Google").assertIsEnabled()

        // useUnmergedTree lists each text node on its own instead of merging a button's texts into
        // one; flatMap is needed because a node's Text property is a list.
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("First screen: " + texts.joinToString(" | "))

        val button = compose.onNodeWithText("Sign in with Google").fetchSemanticsNode().boundsInRoot
        // runOnIdle draws on the main thread once composition has settled, so the bitmap shows the
        // settled screen.
        val picture = compose.runOnIdle {
            val root = compose.activity.window.decorView.rootView
            Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        }
        // The relative path resolves against the working directory, and outputStream throws if the
        // target folder does not exist.
        File("target/start-screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The button is drawn in the theme's primary colour, just left of its label.
        assertEquals(0xFFFF6B35.toInt(), picture.getPixel(button.left.toInt() + 8, button.center.y.toInt()))
    }
}
