/*
 * Process-wide Compose state shared by the installer receiver, which writes it, and the dialog
 * labels, which read it.
 */
package de.p42.dashboard.update

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** App-weiter Zustand für die Update-Oberfläche. */
object InstallStatus {
    var message: String? by mutableStateOf(null)      // Klartext für den Nutzer
    var running: Boolean by mutableStateOf(false)
}
