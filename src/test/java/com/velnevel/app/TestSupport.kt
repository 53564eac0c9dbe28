/*
 * Shared test plumbing: the app accessor and fixture profile, a rule that empties the process-wide
 * stores before each test, launch and sign-in helpers, and text and condition waits. It also holds
 * ServiceHost, which hands started-service intents to a single WorkoutService controller and moves
 * the main-looper clock. Robolectric only records startService calls and never runs the service on
 * its own, so tests call deliver after any action that may start or stop it.
 */
package com.velnevel.app

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.datastore.preferences.core.edit
import com.velnevel.app.data.db.AppDatabase
import com.velnevel.app.data.db.CompletedWorkout
import com.velnevel.app.data.prefs.UserProfile
import com.velnevel.app.data.prefs.dataStore
import com.velnevel.app.workout.WorkoutStateHolder
import com.velnevel.app.ui.MainActivity
import com.velnevel.app.workout.WorkoutService
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * A getter, so each access returns the current test's App instance.
 */
val app: App get() = ApplicationProvider.getApplicationContext()

val ana = UserProfile(id = "ana@example.com", name = "Ana Lopez", email = "ana@example.com", photoUrl = null)

/**
 * Robolectric makes a new App for each test, but the database, the DataStore and the workout state
 * are process-wide: each test starts from empty ones, with a container that has [webClientId].
 * Order it before a compose rule that starts the activity.
 */
class FreshApp(private val webClientId: String? = null) : ExternalResource() {
    override fun before() {
        // Dispatchers.IO keeps these blocking calls off the main thread, where Room refuses
        // database access by default.
        runBlocking(Dispatchers.IO) {
            AppDatabase.get(app).clearAllTables()
            app.dataStore.edit { it.clear() }
        }
        WorkoutStateHolder.reset()
        // The container is replaced last, after storage is empty, so it carries this rule's
        // webClientId.
        app.container = AppContainer(app, webClientId)
    }
}

fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

/**
 * runBlocking waits for the save to finish, so a launch right after sees the profile.
 */
fun signInAs(user: UserProfile) = runBlocking { app.container.userPreferences.saveUser(user) }

fun completions(): List<CompletedWorkout> = runBlocking { app.container.repository.completed.first() }

/**
 * Substring match, so a partial text such as "workouts done" finds the full progress line; nodes
 * come from the merged tree.
 */
fun ComposeTestRule.isShown(text: String) =
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

/** Waits for work on other threads (Room, DataStore), running the main looper meanwhile. */
fun await(condition: () -> Boolean) {
    // A 5-second wall-clock deadline; when it passes, check throws IllegalStateException with the
    // message "timed out".
    val end = System.currentTimeMillis() + 5_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Runs tasks posted to the main looper, then sleeps 10 ms so background threads can finish
        // before the condition is read again.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * Plays the system's part for WorkoutService: hands each intent the app started to one running
 * service, destroys it once it stops itself, and moves the clock on.
 */
class ServiceHost {
    /**
     * At most one controller is kept, so every intent goes to the same running service, as on a
     * device.
     */
    private var service: ServiceController<WorkoutService>? = null
    /**
     * Each startCommand gets a new, rising start id: 1, 2, 3 and so on.
     */
    private var startId = 0

    val running get() = service != null

    fun deliver() {
        while (true) {
            // nextStartedService removes and returns the oldest intent recorded by startService,
            // or null when none is left, which ends the loop.
            val intent = shadowOf(app).nextStartedService ?: break
            // Only the first intent creates the service; later ones reuse it, so onCreate runs
            // once per service lifetime.
            val controller = service ?: Robolectric.buildService(WorkoutService::class.java, intent).create()
            service = controller
            controller.withIntent(intent).startCommand(0, ++startId)
        }
        // After all intents are handled, a service that stopped itself is destroyed and dropped,
        // so running turns false and the next start creates a fresh one.
        service?.takeIf { shadowOf(it.get()).isStoppedBySelf }?.let {
            it.destroy()
            service = null
        }
    }

    /**
     * Delivering before the clock moves lets a just-started service post its timers, and
     * delivering after handles intents or a stop made during those seconds. idleFor runs the
     * main-looper tasks that fall due within the span, so advance(1) gives one tick.
     */
    fun advance(seconds: Long) {
        deliver()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        deliver()
    }
}
