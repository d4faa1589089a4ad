// PLACEHOLDER (lead): replaced by issue 8
package de.p42.dashboard.ui

import androidx.compose.runtime.Composable
import de.p42.dashboard.P42App
import de.p42.dashboard.update.UpdateModel

@Composable
fun SettingsScreen(app: P42App, updateModel: UpdateModel) {}
