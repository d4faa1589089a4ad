/*
 * The Start tab: one tile per Shortcut, which hands the shortcut to the caller (MainScreen picks
 * the tab), and parcel tracking through TrackingModel: a number field, the result with status,
 * ETA, route and events, the 17TRACK link, and the recent numbers, each tappable to track again.
 */
package de.p42.dashboard.ui.start

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.p42.dashboard.P42App
import de.p42.dashboard.R
import de.p42.dashboard.data.TRACKING_STATUS
import de.p42.dashboard.data.Tracking
import de.p42.dashboard.data.formatMoment
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.BwButton
import de.p42.dashboard.ui.BwOutlinedButton
import de.p42.dashboard.ui.ErrorBanner
import de.p42.dashboard.ui.StatusBadge
import de.p42.dashboard.ui.bwPanel

/** Start: Kacheln zu den Bereichen und Sendungsverfolgung. */
@Composable
fun StartScreen(app: P42App, onShortcut: (Shortcut) -> Unit) {
    // The factory runs only when no TrackingModel exists yet for this owner, so the model and its
    // results outlive recomposition; app supplies the Api.
    val model: TrackingModel = viewModel { TrackingModel(app.api, app) }
    // rememberSaveable keeps the typed number across configuration changes.
    var number by rememberSaveable { mutableStateOf("") }

    // A transparent container lets whatever lies behind the screen show through.
    Scaffold(topBar = ComposableSingletons.topBar, containerColor = Color.Transparent) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Zwei Kacheln je Zeile; MainScreen entscheidet, wer im Katalog bleiben darf.
            Shortcut.entries.chunked(2).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // chunked(2) gives rows of one or two; with an odd count the last tile is
                    // alone and, through weight(1f), fills the whole row.
                    row.forEach { shortcut ->
                        Tile(shortcut, Modifier.weight(1f)) { onShortcut(shortcut) }
                    }
                }
            }

            Text("Sendungsverfolgung", style = MaterialTheme.typography.titleMedium, color = Bw.bright)
            // The keyboard's search action and the button both call track with the raw field text.
            OutlinedTextField(
                value = number,
                onValueChange = { number = it },
                label = ComposableSingletons.trackingNumberLabel,
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    imeAction = ImeAction.Search,
                ),
                keyboardActions = KeyboardActions(onSearch = { model.track(number) }),
                modifier = Modifier.fillMaxWidth(),
            )
            BwButton(onClick = { model.track(number) }, modifier = Modifier.fillMaxWidth()) {
                Text("VERFOLGEN")
            }
            // Shown only while the model reports loading.
            if (model.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
            ErrorBanner(model.error)
            // The forget action is offered only while the shown number is among model.recent.
            model.result?.let { TrackingResult(it, it.number in model.recent) { model.forget(it.number) } }

            // The recent numbers are listed only when there is at least one.
            if (model.recent.isNotEmpty()) {
                Text("Letzte Nummern", style = MaterialTheme.typography.labelMedium, color = Bw.muted)
                // Antippen verfolgt die Nummer erneut.
                model.recent.forEach { n ->
                    Text(
                        n,
                        color = Bw.cyan,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { number = n; model.track(n) }
                            .padding(vertical = 6.dp),
                    )
                }
            }
        }
    }
}

@Composable
private fun Tile(shortcut: Shortcut, modifier: Modifier, onClick: () -> Unit) {
    // The when over Shortcut has no else branch, so a new Shortcut entry will not compile until it
    // gets an icon here.
    val icon = when (shortcut) {
        Shortcut.Einkauf -> R.drawable.ic_cart
        Shortcut.Kanban -> R.drawable.ic_board
        Shortcut.Projekte -> R.drawable.ic_article
        Shortcut.Katalog -> R.drawable.ic_book
    }
    // The padding comes after clickable, so the whole padded tile reacts to a tap.
    Column(
        modifier = modifier
            .bwPanel()
            .clickable(onClick = onClick)
            .padding(vertical = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // No content description, because the text below already names the tile.
        Icon(painterResource(icon), contentDescription = null, tint = Bw.red, modifier = Modifier.size(32.dp))
        // The label is the Shortcut entry's name as it stands.
        Text(shortcut.name, style = MaterialTheme.typography.titleSmall, color = Bw.text)
    }
}

/** Die Auskunft zu einer Sendung; [onForget] nur, solange die Nummer unter den letzten steht. */
@Composable
private fun TrackingResult(t: Tracking, remembered: Boolean, onForget: () -> Unit) {
    val context = LocalContext.current
    // Ein unbekannter Status zeigt sich mit seinem Schlüssel in neutralem Ton.
    val (label, tone) = TRACKING_STATUS[t.status] ?: (t.status to "")
    Column(
        modifier = Modifier.fillMaxWidth().bwPanel().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The number takes the remaining width, which pushes the status badge to the right
            // edge.
            Text(t.number, style = MaterialTheme.typography.titleMedium, color = Bw.bright, modifier = Modifier.weight(1f))
            StatusBadge(label, tone)
        }
        // Ohne erkannten Zusteller die Kandidaten nennen.
        (t.carrier ?: t.candidates.joinToString(", ") { it.name }.ifEmpty { null })?.let {
            // Shows the carrier, or the candidates joined by commas when no carrier is set; with
            // neither, the line is left out.
            Text(it, color = Bw.muted)
        }
        t.statusDetail?.let { Text(it) }
        t.eta?.let { eta ->
            val window = listOfNotNull(eta.from, eta.to).distinct().joinToString(" – ") { formatMoment(it, withTime = false) }
            if (window.isNotEmpty()) Text("Voraussichtlich: $window")
        }
        // The delivery time is shown with its time of day, unlike the date-only ETA.
        t.deliveredAt?.let { Text("Zugestellt: ${formatMoment(it)}") }
        if (t.origin != null || t.destination != null) {
            // The route shows when at least one end is known; a missing end appears as "?".
            Text("${t.origin ?: "?"} → ${t.destination ?: "?"}", color = Bw.muted)
        }
        // Events are listed in the order the Tracking holds them, each with time, description and
        // optional location.
        t.events.forEach { e ->
            Column(Modifier.padding(top = 4.dp)) {
                Text(formatMoment(e.time), style = MaterialTheme.typography.labelSmall, color = Bw.muted)
                Text(e.description, style = MaterialTheme.typography.bodyMedium)
                e.location?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = Bw.muted) }
            }
        }
        // Without a link the button is not shown.
        if (t.universalLink.isNotBlank()) {
            // Öffnet die Sendung außerhalb der App.
            BwOutlinedButton(
                onClick = { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(t.universalLink))) } },
                content = ComposableSingletons.trackingLinkLabel,
            )
        }
        // Forgetting removes the number through the model, which hides this button again.
        if (remembered) TextButton(onClick = onForget, content = ComposableSingletons.forgetNumberLabel)
    }
}
