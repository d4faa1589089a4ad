/*
 * Serializable holder for two optional strings, both defaulting to null.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding accept input missing either field.
 */
@Serializable
data class Eta(
    val from: String? = null,
    val to: String? = null
)
