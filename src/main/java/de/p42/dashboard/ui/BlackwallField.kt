// PLACEHOLDER (lead): replaced by the real background field
package de.p42.dashboard.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun BlackwallField(modifier: Modifier, active: Boolean) {
    Box(modifier.blackwallBackground())
}
