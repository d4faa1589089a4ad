/*
 * Turns an index from a lazy list into one ShoppingRow, giving every row the same check callback
 * and actions.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.p42.dashboard.data.HouseholdItem

/** Shopping-list item content: renders a ShoppingRow for the item at the given index. */
private class ShoppingListItemContent(
    private val items: List<HouseholdItem>,
    private val onCheck: (HouseholdItem, Boolean) -> Unit,
    private val actions: ItemActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws for an index outside items, so the lazy list's count must equal items.size.
        val item = items[index]
        ShoppingRow(item, onCheck, actions)
    }
}
