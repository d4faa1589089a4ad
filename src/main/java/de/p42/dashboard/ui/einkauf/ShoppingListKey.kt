/*
 * Maps a list index to the key of the HouseholdItem there; an out-of-range index throws.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.HouseholdItem

internal class ShoppingListKey(
    private val key: (HouseholdItem) -> Any,
    private val items: List<HouseholdItem>,
) : (Int) -> Any { override fun invoke(i: Int): Any = key(items[i]) }
