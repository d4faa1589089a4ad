/*
 * Serializable pair of board id and name, both required when decoding.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class LinkedBoard(val id: Int, val name: String)
