/*
 * Exposes sign-in progress and error text as Compose state, plus an auth state stream mapped from
 * the stored profile. signIn runs the Google client and saves the profile on success, and signOut
 * signs out of the client and then clears the stored profile.
 */
package com.velnevel.app.ui.auth

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnevel.app.auth.GoogleAuthClient
import com.velnevel.app.auth.SignInResult
import com.velnevel.app.data.prefs.UserPreferences
import com.velnevel.app.data.prefs.UserProfile
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AuthViewModel(
    private val auth: GoogleAuthClient,
    private val prefs: UserPreferences,
) : ViewModel() {

    /**
     * Compose state, so the UI recomposes when it changes; only this class can write it.
     */
    var signingIn by mutableStateOf(false)
        private set
    var errorMessage by mutableStateOf<String?>(null)
        private set

    val isConfigured: Boolean get() = auth.isConfigured

    /** Derived from the persisted profile: null means signed out. */
    val state: StateFlow<AuthState> = prefs.user
        .map<UserProfile?, AuthState> { if (it == null) AuthState.SignedOut else AuthState.SignedIn(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), AuthState.Loading)

    fun signIn(activityContext: Context) {
        // Drops the call while an earlier sign-in is still running.
        if (signingIn) return
        viewModelScope.launch {
            signingIn = true
            errorMessage = null
            // On success only the profile is saved, and state turns SignedIn through prefs.user
            // rather than being set here.
            when (val result = auth.signIn(activityContext)) {
                is SignInResult.Success -> prefs.saveUser(result.profile)
                is SignInResult.Error -> errorMessage = result.message
                // Cancelling leaves errorMessage null, so no error is shown.
                SignInResult.Cancelled -> Unit
                SignInResult.NotConfigured -> errorMessage =
                    "Google sign-in isn't configured yet. Add your web client id to local.properties."
            }
            // Reset after any of the four results, so signIn can run again.
            signingIn = false
        }
    }

    fun signOut() {
        viewModelScope.launch {
            auth.signOut()
            // Clearing the profile is what makes state emit SignedOut.
            prefs.clearUser()
        }
    }
}
