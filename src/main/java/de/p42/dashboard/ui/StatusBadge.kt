/*
 * A small outlined label whose colour follows a tone: "ok", "warn", "bad", "muted" or "" (neutral),
 * as the status tables in data/Models.kt give them.
 */
package de.p42.dashboard.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Status-Etikett; unbekannte Töne zeigen sich neutral. */
@Composable
fun StatusBadge(label: String, tone: String, modifier: Modifier = Modifier) {
    val color = when (tone) {
        "ok" -> Bw.cyan
        "warn" -> Bw.yellow
        "bad" -> Bw.bad
        "muted" -> Bw.muted
        else -> Bw.text
    }
    Text(
        label.uppercase(),
        color = color,
        style = MaterialTheme.typography.labelSmall,
        modifier = modifier.border(1.dp, color).padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
