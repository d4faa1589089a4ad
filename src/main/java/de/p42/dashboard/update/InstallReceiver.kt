/*
 * Turns PackageInstaller result broadcasts into user feedback through the shared InstallStatus
 * state. Pending user action only updates the message and launches Android's confirmation
 * activity, leaving running untouched so the install still counts as in progress. Success and
 * every failure clear running; failures also map the status code to a German reason and show it as
 * a toast.
 */
package de.p42.dashboard.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log
import android.widget.Toast
import androidx.core.content.IntentCompat

/**
 * Bekommt den Resultat-Broadcast von PackageInstaller.
 * Bei [PackageInstaller.STATUS_PENDING_USER_ACTION] zeigt Android einen Bestätigungsdialog –
 * diesen Intent starten wir dann.
 */
class InstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing status extra defaults to STATUS_FAILURE, which the inner when does not list,
        // so it ends up as "Fehler" followed by the code.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        val msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
        Log.i("P42Update", "Installer-Status $status: $msg")

        when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // Android verlangt Bestätigung des "Aktualisieren"-Dialogs
                InstallStatus.message = "Bitte im Android-Fenster „Aktualisieren“ bestätigen …"
                val confirm = IntentCompat.getParcelableExtra(
                    intent,
                    Intent.EXTRA_INTENT,
                    Intent::class.java,
                )
                // If EXTRA_INTENT is absent, nothing is launched and running is left unchanged.
                confirm?.let {
                    // A receiver's context is not an activity, so startActivity needs
                    // FLAG_ACTIVITY_NEW_TASK here.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(it)
                }
            }
            PackageInstaller.STATUS_SUCCESS -> {
                InstallStatus.running = false
                InstallStatus.message = "Update installiert – bitte die App neu öffnen."
            }
            else -> {
                InstallStatus.running = false
                val reason = when (status) {
                    PackageInstaller.STATUS_FAILURE_ABORTED -> "abgebrochen"
                    PackageInstaller.STATUS_FAILURE_BLOCKED -> "von Android blockiert (Play Protect oder Geräterichtlinie?)"
                    PackageInstaller.STATUS_FAILURE_CONFLICT -> "Konflikt mit der installierten App"
                    PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> "nicht mit diesem Gerät kompatibel"
                    PackageInstaller.STATUS_FAILURE_INVALID -> "ungültige APK"
                    PackageInstaller.STATUS_FAILURE_STORAGE -> "zu wenig Speicherplatz"
                    else -> "Fehler $status"
                }
                // The installer's own message is appended in parentheses only when present, e.g.
                // ABORTED with a null message gives "Update fehlgeschlagen: abgebrochen".
                val text = "Update fehlgeschlagen: $reason" +
                    (msg?.let { " ($it)" } ?: "")
                InstallStatus.message = text
                Toast.makeText(context, text, Toast.LENGTH_LONG).show()
            }
        }
    }
}
