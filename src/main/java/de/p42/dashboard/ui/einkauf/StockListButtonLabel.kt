/*
 * Picks the label text from last, which is fixed when the instance is built, so a new instance is
 * needed when the item count changes.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** "−"/"LEER" label for a StockList TextButton; "LEER" when the item is the last one. */
internal class StockListButtonLabel(
    private val last: Boolean,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(if (last) "LEER" else "−")
    }
}
