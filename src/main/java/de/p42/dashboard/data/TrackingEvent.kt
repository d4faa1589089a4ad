/*
 * Serializable tracking event whose time and location may be null.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class TrackingEvent(
    val time: String? = null,
    val description: String = "",
    val location: String? = null,
)
