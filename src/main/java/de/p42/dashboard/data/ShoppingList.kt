/*
 * Describes one shopping list as a value that kotlinx.serialization can encode and decode.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/**
 * Only id and name are required when decoding, because every other property has a default.
 */
@Serializable
data class ShoppingList(
    val id: Int,
    val name: String,
    val members: List<Int> = emptyList(),
    val createdBy: Person? = null,
    val canManage: Boolean = false,
    val categoryOrder: List<String> = emptyList(),
    val stores: List<Store> = emptyList(),
)
