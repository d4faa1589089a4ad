/*
 * Maps a list index to the key of the item there; an out-of-range index throws.
 */
package de.p42.dashboard.ui.einkauf

internal class ListDialogKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any { override fun invoke(i: Int): Any = key(items[i]) }
