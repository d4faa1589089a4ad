/*
 * Serializable article record in which only id and title are required, so input that omits the
 * other fields still decodes using their defaults.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class Article(
    val id: String,
    val title: String,
    val description: String = "",
    val status: String = "aktiv",
    val cover: String? = null,
    val content: String = "",
    val updatedAt: String = "",
    val updatedBy: Person? = null,
    val boards: List<LinkedBoard> = emptyList(),
)
