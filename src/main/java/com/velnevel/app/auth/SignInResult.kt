package com.velnevel.app.auth

import com.velnevel.app.data.prefs.UserProfile

/** How one sign-in attempt ended. */
sealed interface SignInResult {
    data class Success(val profile: UserProfile) : SignInResult
    data class Error(val message: String) : SignInResult
    data object Cancelled : SignInResult
    /** No web client id was given to the build, so Google was not asked. */
    data object NotConfigured : SignInResult
}
