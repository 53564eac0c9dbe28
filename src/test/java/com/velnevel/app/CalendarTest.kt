package com.velnevel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.velnevel.app.data.db.AppDatabase
import com.velnevel.app.data.db.CompletedWorkout
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    @get:Rule(order = 0)
    val fresh = FreshApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun top(text: String) = compose.onNodeWithText(text, substring = true).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun historyShowsTheDaysNewestFirstAndDeletesAWorkoutOfOneDay() {
        val today = LocalDate.now()
        val yesterday = today.minusDays(1)
        val dao = AppDatabase.get(app).completedWorkoutDao()
        fun done(week: Int, day: Int, date: LocalDate, seconds: Int) = runBlocking {
            val at = date.atTime(7, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            dao.insert(CompletedWorkout(week = week, day = day, epochDay = date.toEpochDay(), completedAtMillis = at, durationSeconds = seconds))
        }
        done(1, 2, yesterday, 1800)
        done(1, 2, today, 1800)
        done(1, 2, today, 1795)
        done(1, 3, today, 1700)
        signInAs(ana)
        launchApp()
        compose.waitUntil(5_000) { compose.isShown("History") }
        compose.onNodeWithText("History").performClick()
        compose.waitUntil(5_000) { compose.isShown("Week 1 · Day 3 · 28:20") }

        val date = DateTimeFormatter.ofPattern("d MMMM yyyy")
        assertTrue(top(today.format(date)) < top(yesterday.format(date)))
        compose.onAllNodesWithContentDescription("Delete Week 1 · Day 2")[0].performClick()
        compose.waitUntil(5_000) { !compose.isShown("29:55") }
        assertEquals(
            listOf(yesterday.toEpochDay() to 2, today.toEpochDay() to 3),
            completions().map { it.epochDay to it.day }.sortedBy { it.first },
        )
        compose.onNodeWithText("Week 1 · Day 2 · 30:00").assertExists()

        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitUntil(5_000) { compose.isShown("workouts done") }
    }
}
