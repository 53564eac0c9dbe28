package com.velnevel.app.auth

import android.content.Context
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.velnevel.app.data.prefs.UserProfile

/**
 * Google sign-in through Credential Manager: asks for a Google ID token for [webClientId] (the
 * OAuth web client id, from local.properties through BuildConfig).
 */
class GoogleAuthClient(context: Context, private val webClientId: String?) {

    private val credentialManager = CredentialManager.create(context)

    val isConfigured: Boolean get() = !webClientId.isNullOrBlank()

    /** Needs an Activity context: Credential Manager shows its account picker over it. */
    suspend fun signIn(activityContext: Context): SignInResult {
        if (!isConfigured) return SignInResult.NotConfigured
        val option = GetGoogleIdOption.Builder()
            .setServerClientId(webClientId!!)
            .setFilterByAuthorizedAccounts(false)
            .build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        return try {
            val credential = credentialManager.getCredential(activityContext, request).credential
            val google = GoogleIdTokenCredential.createFrom(credential.data)
            SignInResult.Success(
                UserProfile(
                    id = google.id,
                    name = google.displayName,
                    email = google.id,
                    photoUrl = google.profilePictureUri?.toString(),
                ),
            )
        } catch (e: GetCredentialCancellationException) {
            SignInResult.Cancelled
        } catch (e: GetCredentialException) {
            SignInResult.Error(e.message ?: e.type)
        } catch (e: GoogleIdTokenParsingException) {
            SignInResult.Error(e.message ?: "Google sign-in returned no ID token.")
        }
    }

    suspend fun signOut() {
        // Signing out of the app goes on even where the provider can't clear its state.
        try {
            credentialManager.clearCredentialState(ClearCredentialStateRequest())
        } catch (e: ClearCredentialException) {
            Unit
        }
    }
}
