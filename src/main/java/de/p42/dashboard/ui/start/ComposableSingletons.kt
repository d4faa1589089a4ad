/*
 * Holds fixed composable content for the start screen, built once and shared: a titled top bar, a
 * tracking-number label, and two labels that take a RowScope receiver, one drawn in the muted
 * color.
 */
package de.p42.dashboard.ui.start

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.BwTitle
import de.p42.dashboard.ui.BwTopBar

/**
 * Stateless composable lambdas used by the start screen.
 */
object ComposableSingletons {
    internal val title: @Composable () -> Unit = {
        BwTitle("P42 Dashboard")
    }
    /**
     * Passes title as the bar's content, so the title text is written in just one place.
     */
    internal val topBar: @Composable () -> Unit = {
        BwTopBar(title)
    }
    internal val trackingNumberLabel: @Composable () -> Unit = {
        Text("Sendungsnummer")
    }
    internal val trackingLinkLabel: @Composable RowScope.() -> Unit = {
        Text("17TRACK ↗")
    }
    internal val forgetNumberLabel: @Composable RowScope.() -> Unit = {
        Text("Aus den letzten Nummern entfernen", color = Bw.muted)
    }

}
