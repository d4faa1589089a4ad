/*
 * Holds one shipment's tracking result as a serializable record, with the queried number,
 * candidate carriers, status, estimated arrival, origin, destination and event history.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/**
 * Every property except number has a default, so kotlinx.serialization accepts input that carries
 * only the number; status then becomes "unknown" and all lists stay empty.
 */
@Serializable
data class Tracking(
    val number: String,
    val candidates: List<Carrier> = emptyList(),
    val universalLink: String = "",
    val source: String? = null,
    val configured: Boolean = false,
    val errors: List<String> = emptyList(),
    val carrier: String? = null,
    val status: String = "unknown",
    val statusDetail: String? = null,
    val eta: Eta? = null,
    val deliveredAt: String? = null,
    val origin: String? = null,
    val destination: String? = null,
    val events: List<TrackingEvent> = emptyList(),
)
