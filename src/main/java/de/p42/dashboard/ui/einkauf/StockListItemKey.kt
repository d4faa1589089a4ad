/*
 * Maps a lazy-list index to its item, then to that item's key through key.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.HouseholdItem

internal class StockListItemKey(
    private val key: (HouseholdItem) -> Any,
    private val items: List<HouseholdItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
