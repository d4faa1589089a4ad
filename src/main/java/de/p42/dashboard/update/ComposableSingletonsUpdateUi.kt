/*
 * Update dialog button labels, kept as reusable Compose content lambdas.
 */
package de.p42.dashboard.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Beschriftungen der Knöpfe im Update-Dialog. */
object ComposableSingletonsUpdateUi {
    /**
     * Reads the snapshot state InstallStatus.running, so this label recomposes whenever that value
     * flips.
     */
    val installButtonLabel: @Composable RowScope.() -> Unit = {
        Text(if (InstallStatus.running) "LÄUFT …" else "INSTALLIEREN")
    }

    val laterButtonLabel: @Composable RowScope.() -> Unit = {
        Text("SPÄTER")
    }
}
