package com.velnevel.app.ui.auth

import com.velnevel.app.data.prefs.UserProfile

/** Auth state is derived purely from whether a [UserProfile] is persisted. */
sealed interface AuthState {
    /**
     * Initial state value until the persisted profile is first read.
     */
    data object Loading : AuthState
    data object SignedOut : AuthState
    data class SignedIn(val profile: UserProfile) : AuthState
}
