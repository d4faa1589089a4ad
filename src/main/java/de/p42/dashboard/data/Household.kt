/*
 * Bundles a household's items, shopping lists, products, categories, minimums and people into one
 * value that kotlinx.serialization can encode and decode.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input lacking any field still decodes, with created left null.
 */
@Serializable
data class Household(
    val items: List<HouseholdItem> = emptyList(),
    val lists: List<ShoppingList> = emptyList(),
    val products: List<String> = emptyList(),
    val productCategories: Map<String, String> = emptyMap(),
    val categories: List<Category> = emptyList(),
    val minimums: List<Minimum> = emptyList(),
    val users: List<Person> = emptyList(),
    val shareable: List<Person> = emptyList(),
    val created: Int? = null
)
