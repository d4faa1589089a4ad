/*
 * Serializable carrier candidate of a tracking result: the carrier's code and its name.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class Carrier(val key: Int = 0, val name: String)
