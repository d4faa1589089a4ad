package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/** Ein Benutzer vom Server; nur die ID ist Pflicht. */
@Serializable
data class User(
    val id: Int,
    val username: String = "",
    val displayName: String = "",
    val isAdmin: Boolean = false,
)
