package com.velnevel.app.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's one preferences file: the signed-in profile and the voice cue setting. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_prefs")
