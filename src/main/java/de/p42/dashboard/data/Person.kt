/*
 * Serializable person record pairing an integer id with a name.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class Person(val id: Int, val name: String)
