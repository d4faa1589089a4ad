/*
 * The Mehr tab: who is logged in and where, the two notification switches, the animation switch,
 * the update check with its message, the app's version, and logout. The switches write straight
 * into app.notificationSettings and app.changeAnimation, which keep them in preferences.
 */
package de.p42.dashboard.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import de.p42.dashboard.P42App
import de.p42.dashboard.notify.Notifications
import de.p42.dashboard.update.UpdateModel
import kotlinx.coroutines.launch

/** Einstellungen, Update-Prüfung und Abmelden. */
@Composable
fun SettingsScreen(app: P42App, updateModel: UpdateModel) {
    // The context serves three reads below: the package info, the notification permission check
    // and, through `app`, the shared preferences behind the switches.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val settings = app.notificationSettings
    // Kept with `remember` and no keys, so the package manager is asked only once while this
    // screen stays composed; flag 0 requests only the basic package fields, which include
    // versionName.
    val info = remember { context.packageManager.getPackageInfo(context.packageName, 0) }

    Scaffold(topBar = { BwTopBar(title = { BwTitle("Mehr") }) }, containerColor = Color.Transparent) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Section("Konto") {
                val user = app.api.user
                // Picks the first usable name: a displayName that is not blank, else the username,
                // else "?". With displayName "  " and username "u1" the line reads "Angemeldet als
                // u1".
                Text("Angemeldet als ${user?.displayName?.ifBlank { null } ?: user?.username ?: "?"}")
                // With no server address known, the line stays empty instead of showing "null".
                Text(app.api.serverUrl ?: "", color = Bw.muted)
            }
            Section("Benachrichtigungen") {
                // Each switch reads and writes the same settings property, so it always shows the
                // stored value and a tap assigns the new one directly.
                Toggle("Kanban", "Fällige und zugeteilte Aufgaben", settings.kanban) { settings.kanban = it }
                Toggle("Einkaufsliste", "Neue Einträge anderer", settings.einkauf) { settings.einkauf = it }
                // Checked on every recomposition and independent of the two switches: Android can
                // block notifications even when both switches are on.
                if (!Notifications.allowed(context)) {
                    Text("Android erlaubt der App gerade keine Benachrichtigungen.", color = Bw.yellow)
                }
            }
            Section("Darstellung") {
                // Writes go through changeAnimation rather than a plain assignment; the switch
                // shows app.animation.
                Toggle("Animation", "Blackwall-Netz im Hintergrund", app.animation) { app.changeAnimation(it) }
                // Only a hint. The app's own switch stays usable while the system animations are
                // off.
                if (!app.systemAnimations) {
                    Text("Die Animationen von Android sind ausgeschaltet.", color = Bw.yellow)
                }
            }
            Section("App") {
                Text("Version ${info.versionName}", color = Bw.muted)
                // Passes quiet = false for this check started by the user; any text the model
                // leaves in message appears below the button.
                BwOutlinedButton(onClick = { updateModel.check(quiet = false) }, modifier = Modifier.fillMaxWidth()) {
                    Text("NACH UPDATES SUCHEN")
                }
                // Nothing is shown while message is null.
                updateModel.message?.let { Text(it) }
            }
            // Danach zeigt MainActivity die Anmeldung, weil die Sitzung fehlt.
            BwButton(onClick = { scope.launch { app.logout() } }, modifier = Modifier.fillMaxWidth()) {
                Text("ABMELDEN")
            }
        }
    }
}

/**
 * Framed group with a red uppercase heading; content gets ColumnScope, so each child is a column
 * entry 8 dp from the next.
 */
@Composable
private fun Section(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().bwPanel().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(title.uppercase(), style = MaterialTheme.typography.labelMedium, color = Bw.red)
        content()
    }
}

/** Schalterzeile; die ganze Zeile schaltet. */
@Composable
private fun Toggle(title: String, hint: String, on: Boolean, onChange: (Boolean) -> Unit) {
    // toggleable with Role.Switch makes the whole row a single switch, both for taps and for
    // accessibility services.
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = on, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) takes the remaining width, which keeps the switch at the right edge however
        // long the texts are.
        Column(Modifier.weight(1f)) {
            Text(title)
            Text(hint, style = MaterialTheme.typography.bodySmall, color = Bw.muted)
        }
        // onCheckedChange = null makes the Switch display-only, so a tap is handled once by the
        // row and not a second time by the switch.
        Switch(checked = on, onCheckedChange = null)
    }
}
