/*
 * Maps a list index to the content type of the item there, which may be null.
 */
package de.p42.dashboard.ui.einkauf

internal class ShoppingListNestedContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? { override fun invoke(i: Int): Any? = contentType(items[i]) }
