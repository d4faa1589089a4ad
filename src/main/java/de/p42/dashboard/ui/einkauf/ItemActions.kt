package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.HouseholdItem

/** Bündelt die Aktionen für eine Position. */
class ItemActions(
    val edit: (HouseholdItem) -> Unit,
    val minimum: (HouseholdItem) -> Unit,
    val store: ((HouseholdItem) -> Unit)?,
    val category: (HouseholdItem) -> Unit,
    val remove: (HouseholdItem) -> Unit,
)
