/*
 * Exercises the workout engine without any screen. WorkoutViewModel sends commands, ServiceHost
 * delivers the resulting intents to WorkoutService and moves the main-looper clock, and assertions
 * read the shared WorkoutStateHolder state. Every command is followed by host.deliver or
 * host.advance, because until then its intent only waits in Robolectric's queue. Week 1 day 1 is
 * used throughout: 18 segments, a 300-second warm up and 1800 seconds in all.
 */
package com.velnevel.app

import android.speech.tts.TextToSpeech
import com.velnevel.app.data.program.SegmentType
import com.velnevel.app.ui.workout.WorkoutViewModel
import com.velnevel.app.workout.WorkoutStateHolder
import com.velnevel.app.workout.WorkoutStatus
import com.velnevel.app.workout.WorkoutUiState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class WorkoutServiceTest {
    private val vm = WorkoutViewModel(app)
    private val host = ServiceHost()
    /**
     * A getter, so each read sees the latest state value.
     */
    private val state get() = WorkoutStateHolder.state.value

    @get:Rule
    val fresh = FreshApp()

    private fun start() {
        vm.start(1, 1)
        host.deliver()
    }

    @Test
    fun week1Day1RunsThroughItsSegmentsAndIsRecordedOnce() {
        start()
        assertEquals(WorkoutStatus.RUNNING, state.status)
        assertEquals(18, state.segmentCount)
        assertEquals(SegmentType.WARM_UP, state.segmentType)
        assertEquals(1800, state.totalRemainingSeconds)

        host.advance(1)
        // One second comes off both clocks: 300 to 299 and 1800 to 1799.
        assertEquals(299, state.segmentRemainingSeconds)
        assertEquals(1799, state.totalRemainingSeconds)
        // After 300 seconds the warm up ends and segment 1, a 60-second run followed by a walk,
        // starts.
        host.advance(299)
        assertEquals(1, state.segmentIndex)
        assertEquals("Run", state.segmentLabel)
        assertEquals(60, state.segmentRemainingSeconds)
        assertEquals(SegmentType.WALK, state.nextSegmentType)

        // 1 + 299 + 1500 = 1800 seconds, the full workout: it completes, the total reaches 0, and
        // the service stops itself, so ServiceHost has destroyed it.
        host.advance(1500)
        assertEquals(WorkoutStatus.COMPLETED, state.status)
        assertEquals(0, state.totalRemainingSeconds)
        assertFalse(host.running)
        // The record is saved on another thread; after await sees it, 60 more seconds check that
        // no second record appears.
        await { completions().isNotEmpty() }
        host.advance(60)
        val recorded = completions().single()
        assertEquals(listOf(1, 1, 1800), listOf(recorded.week, recorded.day, recorded.durationSeconds))
    }

    @Test
    fun pauseHoldsTheClockAndResumeGoesOn() {
        start()
        host.advance(10)
        vm.pause()
        // Sixty paused seconds change nothing: 300 - 10 = 290 remains.
        host.advance(60)
        assertEquals(WorkoutStatus.PAUSED, state.status)
        assertEquals(290, state.segmentRemainingSeconds)
        vm.resume()
        host.advance(1)
        assertEquals(WorkoutStatus.RUNNING, state.status)
        assertEquals(289, state.segmentRemainingSeconds)
    }

    @Test
    fun skipAndSeekLandOnTheStartOfThatSegment() {
        start()
        host.advance(10)
        // A skip 10 seconds into the warm up lands at the run's start: 60 seconds left in it and
        // 1800 - 300 = 1500 in total.
        vm.skipNext()
        host.deliver()
        assertEquals(listOf(1, 60, 1500), listOf(state.segmentIndex, state.segmentRemainingSeconds, state.totalRemainingSeconds))
        vm.skipPrevious()
        host.deliver()
        assertEquals(listOf(0, 300, 1800), listOf(state.segmentIndex, state.segmentRemainingSeconds, state.totalRemainingSeconds))
        // Segment 5 starts 300 + 60 + 90 + 60 + 90 = 600 seconds in, leaving 1200.
        vm.seekToSegment(5)
        host.deliver()
        assertEquals(listOf(5, 60, 1200), listOf(state.segmentIndex, state.segmentRemainingSeconds, state.totalRemainingSeconds))
        // No segment there: nothing moves.
        vm.seekToSegment(18)
        vm.skipPrevious()
        vm.skipPrevious()
        host.deliver()
        assertEquals(3, state.segmentIndex)
    }

    @Test
    fun stopEndsUnrecordedAndResets() {
        start()
        host.advance(30)
        // Stopping 30 seconds in resets the shared state to its default, and the service stops
        // itself.
        vm.stop()
        host.deliver()
        assertEquals(WorkoutUiState(), state)
        assertFalse(host.running)
        // Five more seconds show that no tick or save follows a stop.
        host.advance(5)
        assertEquals(emptyList<Any>(), completions())
    }

    @Test
    fun finishInTheCoolDownRecordsWhatWasDone() {
        start()
        // Both commands queue before one deliver, so the service handles the seek to the cool down
        // and then finish, in that order.
        vm.seekToSegment(17)
        vm.finish()
        host.deliver()
        assertEquals(WorkoutStatus.COMPLETED, state.status)
        assertFalse(host.running)
        await { completions().isNotEmpty() }
        // 1500 is recorded though no clock time passed, so the duration follows the position
        // reached in the plan, not the time elapsed.
        assertEquals(1500, completions().single().durationSeconds)
    }

    @Test
    fun cuesAreSpokenOnlyWithTheSettingOn() {
        start()
        // Fetched after start, so this is the speech engine the service created.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The speech engine reports ready, as Android's would.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        await { tts.spokenTextList == listOf("Warm up") }
        runBlocking { app.container.userPreferences.setVoiceCuesEnabled(false) }
        vm.skipNext()
        host.advance(1)
        // The real-time sleep lets the preference change reach the service from its background
        // thread; no cue for the run is spoken.
        Thread.sleep(200)
        host.advance(1)
        runBlocking { app.container.userPreferences.setVoiceCuesEnabled(true) }
        // With cues on again, the skip from the run to the walk is spoken, so the list gains
        // "Walk" and never "Run".
        vm.skipNext()
        host.deliver()
        await { tts.spokenTextList.size == 2 }
        assertEquals(listOf("Warm up", "Walk"), tts.spokenTextList)
    }
}
