/*
 * Turns an index into a key by applying the key function to the item at that index.
 */
package de.p42.dashboard.ui.kanban

/**
 * Maps a list index of the archive list to the key of the item at that index.
 */
class ArchiveKeyLookup(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
