/*
 * Serializable store record with an id, a name and a category-key ordering.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class Store(
    val id: Int,
    val name: String,
    /** Order of category keys for this store. */
    val categoryOrder: List<String> = emptyList(),
)
