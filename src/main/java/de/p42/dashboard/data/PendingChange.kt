/*
 * Serializable triple of method, path and an optional body, which defaults to null.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class PendingChange(
    val method: String,
    val path: String,
    val body: String? = null,
)
