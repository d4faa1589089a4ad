/*
 * Binds one item to the shared onLess callback, so a button gets a click handler with no
 * arguments.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.HouseholdItem

/** StockList click handler that passes the captured item to onLess. */
internal class StockLessAction(
    private val onLess: (HouseholdItem) -> Unit,
    private val item: HouseholdItem,
) : () -> Unit {
    override fun invoke() { onLess(item) }
}
