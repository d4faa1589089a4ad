/*
 * Turns a per-project content-type function into an index-based one by applying it to
 * items[index]; the result may be null, and an index outside items throws
 * IndexOutOfBoundsException.
 */
package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.KanbanProject

class ProjectListContentType(
    private val contentType: (KanbanProject) -> Any?,
    private val items: List<KanbanProject>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
