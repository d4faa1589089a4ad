package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/** Column of a Kanban board. */
@Serializable data class KanbanColumn(
    val id: Int,
    val name: String,
    val color: String = "grau",
    val unlocks: Boolean = false,
    val done: Boolean = false,
    val count: Int = 0,
)
