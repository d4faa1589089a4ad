/*
 * Stores a serializable repeat interval as a count paired with a unit string.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class Repeat(val every: Int, val unit: String)
