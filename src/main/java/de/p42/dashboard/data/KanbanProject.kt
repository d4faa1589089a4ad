/*
 * Holds one kanban project for kotlinx.serialization; only id and name must be present when
 * decoding, and every other field falls back to its default.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/**
 * Members are kept as Int identifiers, while createdBy holds a full Person.
 */
@Serializable
data class KanbanProject(
    val id: Int,
    val name: String,
    val description: String = "",
    val completedAt: String? = null,
    val columns: List<KanbanColumn> = emptyList(),
    val members: List<Int> = emptyList(),
    val createdBy: Person? = null,
    val canManage: Boolean = false,
)
