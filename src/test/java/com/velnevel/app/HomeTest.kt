/*
 * Drives the Home screen under Robolectric and Compose. Before each test, FreshApp empties storage
 * and builds a new container. A saved profile then makes the app open signed in. Each test
 * launches MainActivity and waits for the progress line, then checks what Home lists, whether the
 * voice-cue switch persists, and where taps lead.
 */
package com.velnevel.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0)
    val fresh = FreshApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Before
    fun signIn() = signInAs(ana)

    /**
     * Returns the ActivityScenario so a test can close it. Each launch waits up to 5 seconds for
     * text containing "workouts done", which isShown matches as a substring, so assertions run
     * only once progress is on screen.
     */
    private fun launchHome() = launchApp().also {
        compose.waitUntil(5_000) { compose.isShown("workouts done") }
    }

    @Test
    fun homeShowsProgressTheNextWorkoutAndEveryWeek() {
        // A workout done twice counts once.
        runBlocking {
            // The completions are stored before launch, so Home reads them on its first load, and
            // the next workout offered is day 2.
            repeat(2) { app.container.repository.recordCompletion(1, 1, 1800) }
        }
        launchHome()
        compose.waitUntil(5_000) { compose.isShown("1 of 27 workouts done") }
        compose.onNodeWithText("Hi, Ana!").assertExists()
        compose.onNodeWithText("Next up").assertExists()
        compose.onNodeWithText("Week 1 · Day 2").assertExists()
        // Scrolls the one scrollable node until a node with that text is shown, so the later rows
        // exist before they are asserted.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("NEXT"))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Week 9"))
        compose.onNodeWithText("Week 9").assertExists()
        // This counts every node with this text, so exactly three workouts must show this run and
        // total time.
        assertEquals(3, compose.onAllNodesWithText("30 min running · 40 min total").fetchSemanticsNodes().size)
    }

    @Test
    fun theVoiceCueSwitchIsSavedAcrossARestart() {
        val first = launchHome()
        // onNode fails unless exactly one node matches, so the voice-cue switch is the only
        // toggleable node on Home, and clicking it turns cues off.
        compose.onNode(isToggleable()).performClick()
        // The preference is written off the main thread, so this polls the stored value until it
        // reads false before the activity closes.
        await { !runBlocking { app.container.userPreferences.voiceCuesEnabled.first() } }

        // Closing the first scenario before relaunching makes the switch state come from storage,
        // not from a living activity.
        first.close()
        launchHome()
        compose.waitUntil(5_000) { compose.onAllNodes(isToggleable() and isOff()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theNextUpButtonAndADayRowOpenThatWorkout() {
        launchHome()
        // The Next up button's text only contains "Guided workout", hence the substring match, and
        // with nothing done it opens Week 1 · Day 1.
        compose.onNodeWithText("Guided workout", substring = true).performClick()
        compose.waitUntil(5_000) { compose.isShown("Week 1 · Day 1") && compose.isShown("Start") }
        compose.onNodeWithContentDescription("Back").performClick()

        compose.waitUntil(5_000) { compose.isShown("workouts done") }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Day 3"))
        // "Day 3" can match rows of several weeks; index 0 is the first in tree order, which the
        // next wait shows is week 1's.
        compose.onAllNodesWithText("Day 3")[0].performClick()
        compose.waitUntil(5_000) { compose.isShown("Week 1 · Day 3") && compose.isShown("Start") }
    }
}
