package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/** Task mit Checkliste, Abhängigkeiten und Lösch-Termin. */
@Serializable
data class Task(
    val id: Int,
    val projectId: Int,
    val title: String,
    val description: String = "",
    val column: Int,
    val assignee: Int? = null,
    val priority: String = "mittel",
    val position: Double = 0.0,           // Sortier-Wert
    val doneAt: String? = null,           // wann erledigt
    val startOn: String? = null,          // nicht machen bis
    val repeat: Repeat? = null,           // Wiederholung
    val checklist: List<CheckItem> = emptyList(),
    val requires: List<Int> = emptyList(), // Abhängigkeiten (blockierende Task-IDs)
    val blocked: Boolean = false,
    val createdBy: Person? = null,
    val deleteAt: String? = null            // wann endgültig gelöscht wird
)
