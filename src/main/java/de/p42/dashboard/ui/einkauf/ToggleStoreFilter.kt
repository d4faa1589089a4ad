// PLACEHOLDER (lead): replaced by issue 6
package de.p42.dashboard.ui.einkauf

import androidx.compose.runtime.MutableState
import de.p42.dashboard.data.Store

internal class ToggleStoreFilter(private val store: Store, private val storeFilter: MutableState<Store?>) : () -> Unit {
    override fun invoke() {}
}
