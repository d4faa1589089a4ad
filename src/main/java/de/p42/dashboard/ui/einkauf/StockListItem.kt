/*
 * Renders one row of a lazy stock list as a callable composable object. The lazy list passes in an
 * index, and the row looks up that household item and the first matching minimum. It then shows
 * the name and minimum, the quantity between minus and plus buttons, and either the item menu or a
 * pending marker. The row holds no state of its own: everything comes from the lists and callbacks
 * given to the constructor, and each callback receives the row's item.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import de.p42.dashboard.data.HouseholdItem
import de.p42.dashboard.data.Minimum
import de.p42.dashboard.data.formatQuantity
import de.p42.dashboard.data.step
import de.p42.dashboard.ui.Bw

/** Vorrats-Zeile; das Minimum von Artikel + Einheit steht unter dem Namen. */
class StockListItem(
    private val items: List<HouseholdItem>,
    private val minimums: List<Minimum>,
    private val onLess: (HouseholdItem) -> Unit,
    private val onMore: (HouseholdItem) -> Unit,
    private val actions: ItemActions,
    private val onShoppingList: (String) -> Boolean,
    private val onRebuy: (HouseholdItem) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, otherwise the lookup throws IndexOutOfBoundsException.
        val item = items[index]
        // Positive Id = Artikel ist bereits gespeichert.
        val saved = item.id > 0
        // Höchstens noch eine Dosierung übrig; steuert die Darstellung des Minus-Knopfs.
        val empty = item.quantity <= step(item.unit)
        // A minimum matches only on the same unit plus a case-insensitive name, and the first one
        // found wins. For example, a "milch" minimum in pieces does not apply to "Milch" counted
        // in litres.
        val minimum = minimums.firstOrNull {
            it.unit == item.unit && it.name.equals(item.name, ignoreCase = true)
        }
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the name column all the leftover width, so long names are ellipsized
            // while the buttons and quantity keep their size.
            Column(Modifier.weight(1f)) {
                Text(
                    item.name,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (minimum != null) {
                    // The label turns yellow only when the stock is strictly below the minimum. A
                    // quantity of 1 against a minimum of 2 is yellow, while exactly 2 stays muted.
                    Text(
                        "min. ${formatQuantity(minimum.minimum, minimum.unit)}",
                        style = MaterialTheme.typography.labelSmall,
                        color = if (item.quantity < minimum.minimum) Bw.yellow else Bw.muted
                    )
                }
            }
            // The click lambda is remembered per callback and item, so it is rebuilt only when
            // either one changes. Unsaved items get disabled buttons.
            TextButton(
                enabled = saved, onClick = remember(onLess, item) { { onLess(item) } },
                content = { StockListButtonLabel(empty)(this) }
            )
            Text(
                formatQuantity(item.quantity, item.unit),
                fontWeight = FontWeight.SemiBold
            )
            TextButton(
                enabled = saved, onClick = remember(onMore, item) { { onMore(item) } },
                content = { MoreButtonContent() }
            )
            // onShoppingList is queried again on every recomposition of a saved row.
            if (saved) {
                // Nachkaufen nur anbieten, wenn der Artikel nicht ohnehin auf der Liste steht.
                ItemMenu(
                    item, actions,
                    onRebuy = if (onShoppingList(item.name)) null
                    else remember(onRebuy, item) { { onRebuy(item) } }
                )
            } else {
                // Noch nicht gespeichert: Hinweis statt Menü.
                Text(
                    "  ⟳  ",
                    color = Bw.yellow
                )
            }
        }
    }
}
