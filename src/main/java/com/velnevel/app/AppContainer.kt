package com.velnevel.app

import android.content.Context
import com.velnevel.app.auth.GoogleAuthClient
import com.velnevel.app.data.WorkoutRepository
import com.velnevel.app.data.db.AppDatabase
import com.velnevel.app.data.prefs.UserPreferences

/** Creates the app's shared objects once; screens and the workout service read them from [App]. */
class AppContainer(context: Context, webClientId: String? = BuildConfig.WEB_CLIENT_ID) {
    val repository = WorkoutRepository(AppDatabase.get(context).completedWorkoutDao())
    val userPreferences = UserPreferences(context)
    val authClient = GoogleAuthClient(context, webClientId)
}
