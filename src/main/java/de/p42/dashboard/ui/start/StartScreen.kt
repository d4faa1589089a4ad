// PLACEHOLDER (lead): replaced by issue 5
package de.p42.dashboard.ui.start

import androidx.compose.runtime.Composable
import de.p42.dashboard.P42App

@Composable
fun StartScreen(app: P42App, onShortcut: (Shortcut) -> Unit) {}
