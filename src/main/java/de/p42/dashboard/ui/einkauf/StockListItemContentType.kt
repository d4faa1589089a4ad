/*
 * Maps an index to its item's content type, which may be null; an index outside items throws.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.HouseholdItem

internal class StockListItemContentType(
    private val contentType: (HouseholdItem) -> Any?,
    private val items: List<HouseholdItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
