/*
 * Click handler of one store chip: choosing the store that is already chosen clears the filter,
 * any other store becomes the filter.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.runtime.MutableState

import de.p42.dashboard.data.Store

/** Schaltet den Laden-Filter auf [store] oder, wenn er schon gewählt ist, zurück auf alle Läden. */
internal class ToggleStoreFilter(
    private val store: Store,
    private val storeFilter: MutableState<Store?>,
) : () -> Unit {
    override fun invoke() {
        // Ids, not object identity: a freshly loaded household brings new Store objects.
        storeFilter.value = if (storeFilter.value?.id == store.id) null else store
    }
}
