/*
 * Models the one open dialog as a closed set of cases, each holding the item or list it acts on.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.HouseholdItem
import de.p42.dashboard.data.ShoppingList

/** Der jeweils offene Dialog. */
internal sealed interface Dialog {
    /**
     * Holds no data, so one shared instance serves every use.
     */
    data object Stores : Dialog
    data class EditList(val list: ShoppingList?) : Dialog
    data class Quantity(val item: HouseholdItem) : Dialog
    data class Minimum(val item: HouseholdItem) : Dialog
    data class Store(val item: HouseholdItem) : Dialog
    data class Category(val item: HouseholdItem) : Dialog
}
