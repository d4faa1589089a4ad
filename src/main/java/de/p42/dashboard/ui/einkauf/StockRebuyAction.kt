/*
 * Fixes one item into onRebuy, so each row's button calls back with its own item and no arguments.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.HouseholdItem

/** StockList click handler that passes the captured item to onRebuy. */
internal class StockRebuyAction(
    private val onRebuy: (HouseholdItem) -> Unit,
    private val item: HouseholdItem,
) : () -> Unit {
    override fun invoke() { onRebuy(item) }
}
