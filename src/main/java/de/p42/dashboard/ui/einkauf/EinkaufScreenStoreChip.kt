/*
 * Renders the store chip at one index of a lazy list: it takes the store there and passes it,
 * together with a remembered ToggleStoreFilter click handler bound to the shared storeFilter
 * state, to a FilterChip labelled by StoreChipLabel.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import de.p42.dashboard.data.Store

// One filter chip per store; selected when it is the currently chosen shop.
internal class EinkaufScreenStoreChip(
    private val items: List<Store>,
    private val shop: Store?,
    private val storeFilter: MutableState<Store?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val store = items[index]
        // Keyed on storeFilter and store, so recomposition reuses one handler until either
        // changes.
        val onClick = remember(storeFilter, store) { ToggleStoreFilter(store, storeFilter) }
        // Selection compares ids, not object identity, and a null shop leaves every chip
        // unselected.
        FilterChip(selected = shop?.id == store.id, onClick = onClick, label = { StoreChipLabel(store) })
    }
}
