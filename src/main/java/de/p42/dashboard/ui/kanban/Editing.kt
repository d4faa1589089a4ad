package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Task

/** Ziel des Editors: bestehender Task ([task] != null) oder neuer ([column]). */
internal data class Editing(val task: Task?, val column: Int)
