/*
 * Checks plan rules without the UI: which workout comes next for a set of completions, the shape
 * of C25KPlan, and the clock and minute formatters. The helpers put zeros in every completion
 * field that these tests don't look at, and turn results into week-to-day pairs.
 */
package com.velnevel.app

import com.velnevel.app.data.WorkoutRepository
import com.velnevel.app.data.db.CompletedWorkout
import com.velnevel.app.data.program.C25KPlan
import com.velnevel.app.data.program.SegmentType
import com.velnevel.app.ui.formatClock
import com.velnevel.app.ui.formatMinutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlanRulesTest {
    private fun done(week: Int, day: Int) =
        CompletedWorkout(week = week, day = day, epochDay = 0, completedAtMillis = 0, durationSeconds = 0)

    /**
     * A null result means every workout in the plan is done; otherwise the pair is the next
     * workout's week and day.
     */
    private fun next(vararg completed: CompletedWorkout) =
        WorkoutRepository.nextWorkout(completed.toList())?.let { it.week to it.day }

    @Test
    fun theNextWorkoutIsTheFirstOfThePlanNotYetDone() {
        assertEquals(1 to 1, next())
        // Repeats and the order of completions don't matter; a gap is filled first.
        assertEquals(1 to 2, next(done(2, 1), done(1, 1), done(1, 1), done(1, 3)))
        // The spread operator passes all 27 completions as the vararg, one for each workout of the
        // plan.
        assertNull(next(*C25KPlan.workouts.map { done(it.week, it.day) }.toTypedArray()))
    }

    @Test
    fun thePlanHasNineWeeksOfThreeWarmedUpAndCooledDownWorkouts() {
        assertEquals((1..9).toList(), C25KPlan.byWeek.keys.toList())
        assertEquals(27, C25KPlan.workouts.size)
        C25KPlan.workouts.forEach {
            assertEquals(SegmentType.WARM_UP, it.segments.first().type)
            assertEquals(SegmentType.COOL_DOWN, it.segments.last().type)
        }
        val first = C25KPlan.workout(1, 1)!!
        // Read as running segment ends: a 300-second warm up, then 300 + 60 = 360, then 360 + 90 =
        // 450.
        assertEquals(listOf(300, 360, 450), first.boundaries().take(3))
        assertEquals(1800, first.totalSeconds)
        assertEquals(16, C25KPlan.workout(5, 2)!!.runMinutes)
        assertNull(C25KPlan.workout(10, 1))
    }

    @Test
    fun clocksAndMinutesAreFormattedAsShown() {
        assertEquals("2:05", formatClock(125))
        // A negative count is shown as 0:00, never as a minus clock.
        assertEquals("0:00", formatClock(-5))
        assertEquals("1 min", formatMinutes(60))
        // 61 seconds gives 2 min, so a part minute counts as a whole one.
        assertEquals("2 min", formatMinutes(61))
    }
}
