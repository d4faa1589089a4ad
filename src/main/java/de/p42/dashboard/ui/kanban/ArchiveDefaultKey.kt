/*
 * Supplies a key function that gives every archive item a null key.
 */
package de.p42.dashboard.ui.kanban

/**
 * Item lambda of the archive list that returns null for every item.
 */
object ArchiveDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
