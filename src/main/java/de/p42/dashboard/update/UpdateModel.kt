/*
 * Holds Compose-observable update state and drives checking, downloading and installing through an
 * Updater. check fills available and clears dismissed. install needs both an available version and
 * install permission; without permission it sets waitingForPermission, so resumeAfterPermission
 * can retry later. During a download, progress holds the values reported by the Updater and
 * InstallStatus mirrors the current phase; a failure resets InstallStatus and puts the error into
 * message.
 */
package de.p42.dashboard.update

import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.p42.dashboard.data.ApiException
import kotlinx.coroutines.launch

class UpdateModel(private val updater: Updater) : ViewModel() {

    var available by mutableStateOf<AppVersion?>(null)
        private set
    /** null = kein Download aktiv */
    var progress by mutableStateOf<Float?>(null)
        private set
    var message by mutableStateOf<String?>(null)

    /** Update vorerst weggeklickt – wird bei der nächsten Prüfung zurückgesetzt */
    var dismissed by mutableStateOf(false)

    /** Installationserlaubnis fehlt – Installation startet neu, sobald sie erteilt ist */
    var waitingForPermission by mutableStateOf(false)

    /** Das verfügbare Update ist verpflichtend. */
    val required: Boolean get() = available?.let(updater::required) ?: false

    fun check(quiet: Boolean = true) {
        viewModelScope.launch {
            try {
                available = updater.check()
                dismissed = false
                // Messages appear only for non-quiet checks, so background checks stay silent on
                // both success and ApiException.
                if (!quiet && available == null) message = "Die App ist aktuell."
            } catch (e: ApiException) {
                if (!quiet) message = e.message
            }
        }
    }

    /** Lädt und installiert. Bei fehlender Erlaubnis: false. */
    fun install(): Boolean {
        // With nothing available this returns true, so callers do not mistake it for missing
        // permission.
        val v = available ?: return true
        if (!updater.canInstall()) {
            waitingForPermission = true
            return false
        }
        waitingForPermission = false
        message = null
        // InstallStatus is set before the coroutine starts, so observers see the run immediately.
        InstallStatus.running = true
        InstallStatus.message = "Lade Version ${v.versionName} …"
        viewModelScope.launch {
            try {
                progress = 0f
                val file = updater.download(v) { progress = it }
                progress = null
                InstallStatus.message = "Installiere …"
                updater.install(file)
            } catch (e: Exception) {
                InstallStatus.running = false
                InstallStatus.message = null
                message = "Update fehlgeschlagen: ${e.message ?: e.javaClass.simpleName}"
            } finally {
                // Clearing progress here also covers failed downloads, so no stale bar remains.
                progress = null
            }
        }
        return true
    }

    /** Setzt die Installation fort, sobald die Erlaubnis erteilt ist. */
    fun resumeAfterPermission() {
        // Re-enters install only after an attempt stopped for permission.
        if (waitingForPermission && updater.canInstall()) install()
    }

    fun permissionIntent(): Intent = updater.permissionIntent()
}
