/*
 * Keeps a signed-in user's profile and a voice-cue switch as key-value preferences in the
 * context's dataStore, and exposes both as flows. Writes go through suspending edit calls. Each
 * flow maps every new preferences snapshot, so it re-emits after any edit, even one to an
 * unrelated key.
 */
package com.velnevel.app.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserPreferences(private val context: Context) {

    // Emits null while no user id is stored.
    val user: Flow<UserProfile?> = context.dataStore.data.map { prefs ->
        val id = prefs[Keys.ID] ?: return@map null
        // Only the id is required here; a missing name, email or photo stays null.
        UserProfile(
            id = id,
            name = prefs[Keys.NAME],
            email = prefs[Keys.EMAIL],
            photoUrl = prefs[Keys.PHOTO]
        )
    }

    // Voice cues are on until explicitly turned off.
    val voiceCuesEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[Keys.VOICE_CUES] ?: true
    }

    suspend fun saveUser(profile: UserProfile) {
        context.dataStore.edit { prefs ->
            prefs[Keys.ID] = profile.id
            // A null field removes its stored key, so a value from an earlier profile cannot
            // linger.
            profile.name?.let { prefs[Keys.NAME] = it } ?: prefs.remove(Keys.NAME)
            profile.email?.let { prefs[Keys.EMAIL] = it } ?: prefs.remove(Keys.EMAIL)
            profile.photoUrl?.let { prefs[Keys.PHOTO] = it } ?: prefs.remove(Keys.PHOTO)
        }
    }

    /**
     * Removes only the profile keys, so the voice-cue setting survives and user then emits null.
     */
    suspend fun clearUser() {
        context.dataStore.edit { prefs ->
            prefs.remove(Keys.ID)
            prefs.remove(Keys.NAME)
            prefs.remove(Keys.EMAIL)
            prefs.remove(Keys.PHOTO)
        }
    }

    suspend fun setVoiceCuesEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[Keys.VOICE_CUES] = enabled
        }
    }

    /**
     * These key names are what gets stored, so renaming one orphans values already saved.
     */
    private object Keys {
        val ID = stringPreferencesKey("user_id")
        val NAME = stringPreferencesKey("user_name")
        val EMAIL = stringPreferencesKey("user_email")
        val PHOTO = stringPreferencesKey("user_photo")
        val VOICE_CUES = booleanPreferencesKey("voice_cues_enabled")
    }
}
