/*
 * Adapts a per-task content type function to the index-based content type a lazy list asks for.
 */
package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Task

/**
 * The `contentType` lambda for the planned items: looks up item [index] of [items]
 * and applies [contentType] to it.
 */
internal class PlannedItemContentType(
    private val contentType: (Task) -> Any?,
    private val items: List<Task>,
) : (Int) -> Any? {
    /**
     * The index is resolved against the same items list the key uses.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
