/*
 * Shows an error message as a red-edged banner; a null or blank text shows nothing.
 */
package de.p42.dashboard.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Fehlerzeile über dem Inhalt. */
@Composable
fun ErrorBanner(text: String?) {
    if (text.isNullOrBlank()) return
    Text(
        text,
        color = Bw.bright,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .bwPanel(stripe = false, background = Bw.redDeep)
            .border(1.dp, Bw.bad)
            .padding(10.dp),
    )
}
