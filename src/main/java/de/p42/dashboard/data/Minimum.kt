package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/**
 * Ein Mindestbestand: Name, Einheit und Mindestmenge eines Artikels einer Liste.
 */
@Serializable
data class Minimum(
    val listId: Int,
    val name: String,
    val unit: String,
    val minimum: Double,
)
