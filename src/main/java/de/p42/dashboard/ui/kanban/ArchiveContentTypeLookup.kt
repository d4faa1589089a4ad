/*
 * Turns an index into a content type by applying the function to the item at that index.
 */
package de.p42.dashboard.ui.kanban

/**
 * Maps a list index of the archive list to the content type of the item at that index.
 */
class ArchiveContentTypeLookup(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
