/*
 * Tests sign-in through the real screens under Robolectric. Accounts are added to the shadow
 * AccountManager, and the credential shadow turns the first Google account into a Google ID token
 * credential. The app then saves that profile in user preferences and greets the user on Home. The
 * container made by this FreshApp has a web client id, so sign-in is set up unless a test replaces
 * the container.
 */
package com.velnevel.app

import android.accounts.Account
import android.accounts.AccountManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.velnevel.app.data.prefs.UserProfile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule(order = 0)
    val fresh = FreshApp(webClientId = "web-client-id.apps.googleusercontent.com")

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val prefs get() = app.container.userPreferences

    /**
     * The account type is the one the credential shadow looks up; the optional displayName user
     * data becomes the profile name, and leaving it out tests the email fallback.
     */
    private fun addGoogleAccount(email: String, name: String?) {
        val accounts = AccountManager.get(app)
        val account = Account(email, "com.google")
        shadowOf(accounts).addAccount(account)
        name?.let { accounts.setUserData(account, "displayName", it) }
    }

    private fun pressSignIn() {
        // Waits because the button appears only once the launched activity has composed the
        // signed-out screen.
        compose.waitUntil(5_000) { compose.isShown("Sign in with Google") }
        compose.onNodeWithText("Sign in with Google").performClick()
    }

    @Test
    fun signingInSavesTheGoogleProfileAndShowsHome() {
        addGoogleAccount("ana@example.com", "Ana Lopez")
        launchApp()
        pressSignIn()
        compose.waitUntil(5_000) { compose.isShown("Hi, Ana!") }
        // The saved profile must equal the ana fixture: id and email are the account's email, the
        // name is its displayName and photoUrl is null.
        assertEquals(ana, runBlocking { prefs.user.first() })
    }

    @Test
    fun anAccountWithNoNameIsGreetedByEmail() {
        addGoogleAccount("bo@example.com", null)
        launchApp()
        pressSignIn()
        // With no display name, the greeting falls back to the full email.
        compose.waitUntil(5_000) { compose.isShown("Hi, bo@example.com!") }
    }

    @Test
    fun withoutAnAccountTheErrorShowsAndSignInCanBeTriedAgain() {
        launchApp()
        pressSignIn()
        // With no Google account, the credential shadow reports no credential, and the screen
        // shows that error's message while keeping the button enabled.
        compose.waitUntil(5_000) { compose.isShown("No Google account on this device.") }
        compose.onNodeWithText("Sign in with Google").assertIsEnabled()

        // The account is added while the error is on screen; the same button's next click reads
        // the accounts again and succeeds.
        addGoogleAccount("ana@example.com", "Ana Lopez")
        compose.onNodeWithText("Sign in with Google").performClick()
        compose.waitUntil(5_000) { compose.isShown("Hi, Ana!") }
    }

    @Test
    fun withoutAWebClientIdSignInSaysItIsNotConfigured() {
        // Replacing the container after FreshApp ran but before launch makes the activity use one
        // with no web client id.
        app.container = AppContainer(app, webClientId = null)
        addGoogleAccount("ana@example.com", "Ana Lopez")
        launchApp()
        pressSignIn()
        compose.waitUntil(5_000) { compose.isShown("isn't configured") }
        assertEquals(null, runBlocking { prefs.user.first() })
    }

    @Test
    fun signingOutClearsTheProfileAndKeepsTheVoiceSetting() {
        signInAs(ana)
        // Cues are turned off first: they start on, as the HomeTest switch shows, so false after
        // sign-out proves the setting was kept, not reset.
        runBlocking { prefs.setVoiceCuesEnabled(false) }
        launchApp()
        compose.waitUntil(5_000) { compose.isShown("Sign out") }
        compose.onNodeWithText("Sign out").performClick()
        compose.waitUntil(5_000) { compose.isShown("Sign in with Google") }
        // The cast fixes assertEquals' type so null is compared with the flow's value.
        assertEquals(null as UserProfile?, runBlocking { prefs.user.first() })
        assertFalse(runBlocking { prefs.voiceCuesEnabled.first() })
    }
}
