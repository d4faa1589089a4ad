/*
 * Adapts a per-task key function to the index-based key a lazy list asks for.
 */
package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Task

/**
 * The `key` lambda for the planned items: looks up item [index] of [items] and
 * applies [key] to it.
 */
internal class PlannedItemKey(
    private val key: (Task) -> Any?,
    private val items: List<Task>,
) : (Int) -> Any? {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
