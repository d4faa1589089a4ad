// PLACEHOLDER (lead): replaced by issue 6
package de.p42.dashboard.ui.einkauf

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import de.p42.dashboard.P42App
import de.p42.dashboard.data.HouseholdItem
import de.p42.dashboard.data.Store

@Composable
fun EinkaufScreen(app: P42App) {}

@Composable
internal fun ShoppingRow(item: HouseholdItem, onCheck: (HouseholdItem, Boolean) -> Unit, actions: ItemActions) {}

@Composable
internal fun ItemMenu(item: HouseholdItem, actions: ItemActions, onRebuy: (() -> Unit)?) {}

@Composable
internal fun MoreButtonContent() {}

@Composable
internal fun StoreChipLabel(store: Store) {}
