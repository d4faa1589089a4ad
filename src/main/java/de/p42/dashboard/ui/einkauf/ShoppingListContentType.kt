/*
 * Maps a list index to the content type of the HouseholdItem at that position, which may be null.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.HouseholdItem

internal class ShoppingListContentType(
    private val contentType: (HouseholdItem) -> Any?,
    private val items: List<HouseholdItem>,
) : (Int) -> Any? { override fun invoke(i: Int): Any? = contentType(items[i]) }
