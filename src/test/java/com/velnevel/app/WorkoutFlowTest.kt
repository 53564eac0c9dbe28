/*
 * Runs a guided workout through the UI. Each test starts signed in, opens week 1 day 1 from Home
 * and presses Start. ServiceHost delivers the service intents, so the service's ticks reach the
 * screen. Clicks go through helpers that call host.deliver, since a tap may start, update or stop
 * WorkoutService. The tests cover finishing on time, skipping and seeking, the mini player on
 * Home, and stopping versus finishing.
 */
package com.velnevel.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.velnevel.app.workout.WorkoutStateHolder
import com.velnevel.app.workout.WorkoutUiState
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkoutFlowTest {
    @get:Rule(order = 0)
    val fresh = FreshApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val host = ServiceHost()

    private fun waitFor(text: String) = compose.waitUntil(5_000) { compose.isShown(text) }

    /**
     * Delivering right after the click hands any intent it started to the service before the test
     * waits on the screen.
     */
    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        host.deliver()
    }

    /**
     * Like click, but finds the control by content description, as used for icon buttons.
     */
    private fun tap(description: String) {
        compose.onNodeWithContentDescription(description).performClick()
        host.deliver()
    }

    /** Signs in, opens the next workout (week 1, day 1) from Home and starts it. */
    @Before
    fun startNextWorkout() {
        signInAs(ana)
        launchApp()
        waitFor("Guided workout")
        compose.onNodeWithText("Guided workout", substring = true).performClick()
        waitFor("Start")
        click("Start")
        // "Warm up" appears once the service's first state has reached the screen.
        waitFor("Warm up")
    }

    @Test
    fun aWorkoutRunToItsEndIsRecordedAndHomeMovesOn() {
        // At start the warm up shows its full 5:00, and the segment after it is a run.
        compose.onNodeWithText("5:00").assertExists()
        compose.onNodeWithText("Next: Run").assertExists()
        host.advance(1)
        waitFor("4:59")
        // 1 + 1799 = 1800 seconds, the whole workout, so it completes and is recorded with that
        // duration.
        host.advance(1799)
        waitFor("Workout complete!")
        assertEquals(1800, completions().single().durationSeconds)

        click("Done")
        waitFor("1 of 27 workouts done")
        compose.onNodeWithText("Week 1 · Day 2").assertExists()
        // Done returns Home, which counts the recorded workout and offers day 2, and the shared
        // state is back to its default.
        assertEquals(WorkoutUiState(), WorkoutStateHolder.state.value)
    }

    @Test
    fun skipsAndTheTimelineMoveBetweenSegments() {
        // Next and then Previous return to the warm up, whose following segment is Run.
        tap("Next segment")
        waitFor("Next: Walk")
        tap("Previous segment")
        waitFor("Next: Run")
        // The timeline's blocks are the clickable nodes with no label; block 5 is the third run.
        val blocks = SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and hasClickAction()
        // Indexes count from 0 in tree order, so this is segment 5; seeking there leaves 20:00, or
        // 1200 of 1800 seconds, as in the service test's seekToSegment(5), with 1:00 on the
        // segment clock.
        compose.onAllNodes(blocks)[5].performClick()
        host.deliver()
        waitFor("20:00 left in total")
        compose.onNodeWithText("1:00").assertExists()
    }

    @Test
    fun theMiniPlayerControlsTheWorkoutAndReopensIt() {
        // Back leaves the workout running and shows the mini player on Home with the segment and
        // its clock.
        tap("Back")
        waitFor("Warm up · 5:00")
        compose.onNodeWithText("Week 1 · Day 1 · 30:00 left").assertExists()
        tap("Pause workout")
        waitFor("Paused · Warm up")
        // Five paused seconds leave the segment clock at 5:00.
        host.advance(5)
        compose.onNodeWithText("Paused · Warm up · 5:00").assertExists()
        tap("Resume workout")
        // After resuming, one second brings the clock to 4:59.
        host.advance(1)
        waitFor("Warm up · 4:59")

        // On the text: the player's middle is its "previous" button on this narrow screen.
        compose.onNodeWithText("Warm up · 4:59").performTouchInput { click(percentOffset(0.1f, 0.5f)) }
        // 29:59 means one second of the 30:00 has run and no skip back happened, so the tap opened
        // the workout screen.
        waitFor("29:59 left in total")
        compose.onNodeWithText("Week 1 · Day 1").assertExists()
    }

    @Test
    fun stoppingAsksFirstAndRecordsNothing() {
        tap("Stop workout")
        // In the warm up, the stop dialog warns that nothing is saved; Keep going closes it and
        // the workout carries on.
        waitFor("won't save")
        click("Keep going")
        compose.onNodeWithText("End workout?").assertDoesNotExist()
        tap("Stop workout")
        click("Stop")
        waitFor("Start")
        // Two more seconds after stopping show that no late tick records a completion.
        host.advance(2)
        assertEquals(emptyList<Any>(), completions())
    }

    @Test
    fun finishingInTheCoolDownRecordsTheWorkout() {
        tap("Next segment")
        // 1 + 16 = 17 skips from segment 0 reach segment 17, the last of the 18, the cool down.
        repeat(16) { tap("Next segment") }
        waitFor("Cool down")
        tap("Stop workout")
        // In the cool down, the dialog says stopping saves the workout, and Finish records it.
        waitFor("saves this workout")
        click("Finish")
        waitFor("Workout complete!")
        // The save happens off the main thread, so await polls for it.
        await { completions().isNotEmpty() }
    }
}
