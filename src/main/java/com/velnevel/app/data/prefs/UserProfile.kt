/*
 * A plain value holding a user's id plus an optional name, email and photo URL.
 */
package com.velnevel.app.data.prefs

data class UserProfile(
    val id: String,
    val name: String?,
    val email: String?,
    val photoUrl: String?
)
