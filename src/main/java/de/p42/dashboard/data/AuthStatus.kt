/*
 * Serializable wrapper for an optional User, which is null when the field is missing.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class AuthStatus(val user: User? = null)
