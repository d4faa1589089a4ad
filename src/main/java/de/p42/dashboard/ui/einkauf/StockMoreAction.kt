/*
 * Binds one item to the shared onMore callback, giving the button a click handler that takes no
 * arguments.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.HouseholdItem

/** StockList click handler that passes the captured item to onMore. */
internal class StockMoreAction(
    private val onMore: (HouseholdItem) -> Unit,
    private val item: HouseholdItem,
) : () -> Unit {
    override fun invoke() { onMore(item) }
}
