/*
 * Bundles a project with its current, planned and archived tasks and three people lists as one
 * serializable value.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/**
 * Only project must be present when decoding; any missing list defaults to empty.
 */
@Serializable
data class Board(
    val project: KanbanProject,
    val tasks: List<Task> = emptyList(),
    val planned: List<Task> = emptyList(),
    val archived: List<Task> = emptyList(),
    val people: List<Person> = emptyList(),
    val users: List<Person> = emptyList(),
    val shareable: List<Person> = emptyList(),
)
