/*
 * Turns a per-project key function into an index-based one by applying it to items[index]; an
 * index outside items throws IndexOutOfBoundsException.
 */
package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.KanbanProject

class ProjectListKey(
    private val key: (KanbanProject) -> Any,
    private val items: List<KanbanProject>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
