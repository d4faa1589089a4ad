/*
 * Supplies a content type function that gives every archive item a null content type.
 */
package de.p42.dashboard.ui.kanban

/**
 * Item lambda of the archive list that returns null for every item.
 */
object ArchiveNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
