/*
 * Item content for a lazy shopping list: it fetches the HouseholdItem at the given index and hands
 * it, with the shared check callback and item actions, to ShoppingRow for drawing.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import de.p42.dashboard.data.HouseholdItem

internal class ShoppingListRow(
    private val items: List<HouseholdItem>,
    private val onCheck: (HouseholdItem, Boolean) -> Unit,
    private val actions: ItemActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        ShoppingRow(item, onCheck, actions)
    }
}
