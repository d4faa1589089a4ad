package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/**
 * Kanban overview: projects, the people list and the share candidates.
 */
@Serializable data class KanbanOverview(
    val projects: List<KanbanProject> = emptyList(),
    val users: List<Person> = emptyList(),
    val shareable: List<Person> = emptyList(),
    val id: Int? = null,
)
