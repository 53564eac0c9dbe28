/*
 * Answers getCredential from the shadow AccountManager and answers clearCredentialState with
 * success, calling back on the given executor in both cases.
 */
package com.velnevel.app.stubs

import android.accounts.AccountManager
import android.content.Context
import android.credentials.ClearCredentialStateException
import android.credentials.ClearCredentialStateRequest
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * STAND-IN, not the real thing: the Google account provider behind Android's Credential Manager.
 *
 * On a device, Credential Manager asks Google Play services, which lets the user pick a Google
 * account and returns a signed Google ID token. Under Robolectric the framework's credential
 * service never answers, so this Robolectric shadow (listed in robolectric.properties) answers in
 * its place: with a Google ID token credential for the device's first Google account
 * (AccountManager, type "com.google"; its "displayName" user data, when it has one, is the name),
 * or with "no credential" when the device has no Google account or the request asks for no Google
 * ID token. Its token is an unsigned JWT that no server would accept. Clearing always succeeds.
 */
@Implements(value = CredentialManager::class, minSdk = 34, isInAndroidSdk = false)
class ShadowCredentialManager {

    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        // The cancellationSignal is ignored here, whereas on Android cancelling it ends the
        // request with a cancellation error.
        val accounts = AccountManager.get(context)
        val account = accounts.getAccountsByType(GOOGLE_ACCOUNT_TYPE).firstOrNull()
        val wantsIdToken = request.credentialOptions.any {
            it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        }
        executor.execute {
            if (account == null || !wantsIdToken) {
                callback.onError(
                    GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No Google account on this device."),
                )
                return@execute
            }
            val name = accounts.getUserData(account, "displayName")
            val credential = GoogleIdTokenCredential.Builder()
                .setId(account.name)
                .setIdToken(unsignedIdToken(account.name, name))
                .setDisplayName(name)
                .build()
            callback.onResult(GetCredentialResponse(Credential(credential.type, credential.data)))
        }
    }

    @Implementation
    protected fun clearCredentialState(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<Void?, ClearCredentialStateException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    private fun unsignedIdToken(email: String, name: String?): String {
        fun part(json: JSONObject) =
            Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val claims = JSONObject().put("sub", email).put("email", email).put("name", name)
        return part(JSONObject().put("alg", "none")) + "." + part(claims) + "."
    }

    private companion object {
        const val GOOGLE_ACCOUNT_TYPE = "com.google"
    }
}
