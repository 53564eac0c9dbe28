/*
 * Opens a single Room database file holding completed workouts and exposes its DAO through a
 * lazily built, shared instance.
 */
package com.velnevel.app.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [CompletedWorkout::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun completedWorkoutDao(): CompletedWorkoutDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun get(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // Second null check under the lock stops a thread that waited from building
                // another instance.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "velnevel.db",
                ).build().also { instance = it }
            }
    }
}
