/*
 * Shows an update dialog driven by UpdateModel state. Nothing appears until a version is
 * available, and an optional update hides once dismissed while a required one stays up. The
 * confirm button calls install. If install returns false, the button sets a hint message and opens
 * the permission screen, and a resume effect then calls resumeAfterPermission. Progress, installer
 * status and messages come from the model and the shared InstallStatus on every recomposition.
 */
package de.p42.dashboard.update

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect

@Composable
fun UpdateDialog(model: UpdateModel) {
    // Returning here also skips the resume effect, so resumeAfterPermission is only called while a
    // version is available.
    val version = model.available ?: return
    // Dismissal is ignored when required is true, so a required update always comes back.
    if (model.dismissed && !model.required) return

    val context = LocalContext.current

    // Nach der Rückkehr aus dem Systemdialog das Update fortsetzen.
    LifecycleResumeEffect(model) {
        // This runs on every resume while the dialog is shown, including the first one, and again
        // if a different model is passed in.
        model.resumeAfterPermission()
        onPauseOrDispose { }
    }

    // Back presses and outside taps only dismiss optional updates.
    AlertDialog(
        onDismissRequest = { if (!model.required) model.dismissed = true },
        title = {
            Text(if (model.required) "Update erforderlich" else "Update verfügbar")
        },
        text = {
            Column {
                Text("Version ${version.versionName} ist da.")
                if (model.required) {
                    Text("Diese Version passt nicht mehr zum Server und muss aktualisiert werden.")
                }
                if (version.notes.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(version.notes, style = MaterialTheme.typography.bodyMedium)
                }
                // The same null check on progress also disables the confirm button below.
                model.progress?.let { fraction ->
                    Spacer(Modifier.height(12.dp))
                    LinearProgressIndicator(
                        progress = { fraction },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // Installer status is shown in the secondary colour, and model messages follow in
                // the error colour.
                InstallStatus.message?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(it, color = MaterialTheme.colorScheme.secondary)
                }
                model.message?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(it, color = MaterialTheme.colorScheme.error)
                }
            }
        },
        // Während des Downloads bzw. solange der Installer noch läuft,
        // nicht nochmal starten.
        confirmButton = {
            val busy = model.progress != null || InstallStatus.running
            TextButton(
                enabled = !busy,
                onClick = {
                    if (!model.install()) {
                        // The message is set before the activity starts, so the hint is already
                        // there when the user returns.
                        model.message =
                            "Bitte „Apps aus dieser Quelle zulassen“ einschalten und " +
                                "zurückkehren – das Update startet dann von selbst."
                        context.startActivity(model.permissionIntent())
                    }
                },
            ) {
                Text("Aktualisieren")
            }
        },
        dismissButton = {
            // Bei Pflicht-Updates lässt sich der Dialog nicht schließen.
            if (!model.required) {
                TextButton(onClick = { model.dismissed = true }) { Text("Später") }
            }
        },
    )
}
