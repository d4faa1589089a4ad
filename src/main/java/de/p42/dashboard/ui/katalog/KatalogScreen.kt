/*
 * Shows the codeword catalog from KatalogModel, filters it locally with searchCodewords and lets
 * the user create, edit and delete entries through EntryDialog. The loaded list and the saved
 * query feed searchCodewords, and the result is rendered as cards in a LazyColumn. Tapping a card
 * or the add button sets the shared dialog state. Saving or deleting in the dialog calls model.run
 * with an HTTP method, a catalog path, an optional JSON body and a callback that sets dialog back
 * to null. model.error is shown either in the banner or inside the dialog, never in both.
 */
package de.p42.dashboard.ui.katalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.p42.dashboard.data.Api
import de.p42.dashboard.data.Codeword
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.BwTopBar
import de.p42.dashboard.ui.ErrorBanner
import de.p42.dashboard.ui.PollWhileVisible
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Lokale Suche im Katalog – case-insensitiv, ohne Umlaut-Sonderbehandlung:
 * Treffer-Rang (Code exakt → Code-Anfang → Code enthält → Erklärung enthält),
 * innerhalb eines Rangs bleibt die ursprüngliche Reihenfolge erhalten.
 * Leere/blanke Suche gibt die Liste unverändert zurück.
 */
fun searchCodewords(entries: List<Codeword>, query: String): List<Codeword> {
    // Trimming happens before the emptiness check, so a query of only spaces returns the input
    // list itself, not a filtered copy.
    val q = query.trim().lowercase()
    if (q.isEmpty()) return entries
    // Each match is paired with its rank and non-matches are dropped. sortedWith is stable, so
    // entries of equal rank keep their input order. For query "rau", codes RAUCH, UNRAUCH and an
    // entry whose explanation mentions "rau" get ranks 1, 2 and 3.
    return entries.mapNotNull { c ->
        val code = c.code.lowercase()
        // Branch order matters because the first matching branch wins. An exact code also starts
        // with and contains q, yet it gets rank 0.
        when {
            code == q -> 0 to c
            code.startsWith(q) -> 1 to c
            code.contains(q) -> 2 to c
            c.explanation.lowercase().contains(q) -> 3 to c
            else -> null
        }
    }.sortedWith(compareBy { it.first })
        .map { it.second }
}

/**
 * Kodewörter-Katalog: durchsuchbare Liste, Suche (lokal), Anlegen,
 * Bearbeiten, Löschen.
 */
@Composable
fun KatalogScreen(api: Api, onBack: () -> Unit) {
    // The factory lambda runs only when no KatalogModel exists yet for this owner, so the model
    // and its data outlive recompositions.
    val model = viewModel { KatalogModel(api) }
    PollWhileVisible { model.load() }
    // The query is saveable and survives configuration changes. The dialog state below uses plain
    // remember, so it does not.
    var query by rememberSaveable { mutableStateOf("") }
    // null = geschlossen, Codeword(0,"","") = Anlegen, sonst Bearbeiten.
    var dialog by remember { mutableStateOf<Codeword?>(null) }

    // model.data is null until the first load, and the null case is kept apart from a loaded but
    // empty list. The later model.data != null checks use that difference to hide the count, the
    // hints and the add button while loading.
    val all = model.data ?: emptyList()
    // This is recomputed on every recomposition, so any change to the query or to the data updates
    // the visible list.
    val entries = searchCodewords(all, query)

    Scaffold(
        topBar = { BwTopBar({ Text("KATALOG") }, navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Rounded.ArrowBack, "Zurück") } }) },
        floatingActionButton = {
            // Kein FAB, solange der Erstladevorgang noch läuft – nur wenn die
            // Liste tatsächlich geladen ist, darf man überhaupt anlegen.
            if (model.data != null) {
                // An id of 0 marks a new entry. Both the save branch and EntryDialog's isNew test
                // rely on this value.
                FloatingActionButton(onClick = { dialog = Codeword(0, "", "") }, containerColor = Bw.red, contentColor = Bw.ink) {
                    Icon(Icons.Rounded.Add, "Neuer Eintrag")
                }
            }
        },
        containerColor = Color.Transparent,
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {
            // Bei geöffnetem Eintragsdialog keine zweite Fehlermeldung
            // dahinter zeigen; der Dialog zeigt den Fehler selbst.
            ErrorBanner(if (dialog != null) null else model.error)
            OutlinedTextField(
                value = query, onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp),
                placeholder = { Text("Suchen…") },
                trailingIcon = {
                    if (query.isNotEmpty()) IconButton(onClick = { query = "" }) { Icon(Icons.Rounded.Close, "Suche löschen") }
                },
                singleLine = true,
            )
            // With a blank query the label shows the total, for example "10 Einträge". Otherwise
            // it shows the filtered count, for example "3 von 10".
            if (model.data != null) {
                Text(
                    if (query.isBlank()) "${all.size} Einträge" else "${entries.size} von ${all.size}",
                    style = MaterialTheme.typography.labelMedium, color = Bw.muted,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                )
            }
            LazyColumn(
                contentPadding = PaddingValues(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The catalog-empty hint takes precedence over the no-match hint. With a blank
                // query, entries equals all, so the no-match hint can appear only for a non-blank
                // query.
                if (model.data != null && all.isEmpty()) {
                    item {
                        Text("Noch keine Kodewörter hinterlegt – '+' legt den ersten an.")
                    }
                } else if (model.data != null && entries.isEmpty()) {
                    item {
                        Text("Nichts gefunden für „${query.trim()}“.")
                    }
                }
                // Keys are entry ids, so ids must be unique in the list, because LazyColumn
                // rejects duplicate keys.
                items(entries, key = { it.id }) { c ->
                    ElevatedCard(
                        onClick = { dialog = c },
                        shape = RoundedCornerShape(14.dp),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Column(Modifier.padding(14.dp)) {
                            Text(c.code, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium)
                            Text(c.explanation, style = MaterialTheme.typography.bodyMedium)
                            // The footer appears only when updatedBy is present. take(10) shows at
                            // most the first ten characters of updatedAt.
                            if (c.updatedBy != null) {
                                Spacer(Modifier.height(4.dp))
                                Text(
                                    "Zuletzt geändert: ${c.updatedBy.name} · ${c.updatedAt.take(10)}",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = Bw.muted,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Dismissing the dialog also clears model.error, so a stale dialog error does not reappear in
    // the banner. Save trims both fields and sends POST for a new entry, or PUT to the entry's id
    // path otherwise.
    dialog?.let { entry ->
        EntryDialog(
            entry = entry, busy = model.busy, error = model.error,
            onDismiss = { dialog = null; model.error = null },
            onDelete = { model.run("DELETE", "/api/katalog/${entry.id}") { dialog = null } },
            onSave = { code, explanation ->
                val body = buildJsonObject { put("code", code.trim()); put("explanation", explanation.trim()) }
                if (entry.id == 0) model.run("POST", "/api/katalog", body) { dialog = null }
                else model.run("PUT", "/api/katalog/${entry.id}", body) { dialog = null }
            },
        )
    }
}

/**
 * Edits one entry, or a new one when its id is 0, and reports the results through callbacks only.
 * Closing the dialog and sending requests are left to the caller.
 */
@Composable
private fun EntryDialog(
    entry: Codeword, busy: Boolean, error: String?,
    onDismiss: () -> Unit, onDelete: () -> Unit, onSave: (code: String, explanation: String) -> Unit,
) {
    // The field state is seeded once from entry when the dialog enters composition. Later edits
    // live only here until onSave receives them.
    var code by remember { mutableStateOf(entry.code) }
    var explanation by remember { mutableStateOf(entry.explanation) }
    var confirmingDelete by remember { mutableStateOf(false) }
    val isNew = entry.id == 0
    // The confirm button is enabled only when nothing is busy and both fields contain a
    // non-whitespace character. A code of only spaces therefore cannot be saved, even though the
    // untrimmed text is what gets passed on.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (isNew) "Neuer Eintrag" else "Eintrag bearbeiten") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (error != null) Text("⚠ $error", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                // Input beyond 40 characters is cut off while typing, not rejected.
                OutlinedTextField(
                    value = code, onValueChange = { code = it.take(40) },
                    label = { Text("Kodewort (z. B. UNRAUCH)") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                )
                // The explanation is capped at 2000 characters in the same way.
                OutlinedTextField(
                    value = explanation, onValueChange = { explanation = it.take(2000) },
                    label = { Text("Erklärung") }, minLines = 3,
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                )
                // Deleting is offered only for existing entries, since a new entry has no id to
                // delete.
                if (!isNew) {
                    // This button only opens the confirmation dialog. It is disabled while a
                    // request is running, so a second delete cannot be started.
                    TextButton(onClick = { confirmingDelete = true }, enabled = !busy) {
                        Icon(Icons.Rounded.Delete, null, tint = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.width(4.dp)); Text("Löschen", color = MaterialTheme.colorScheme.error)
                    }
                    if (entry.updatedBy != null) {
                        Text("Zuletzt geändert von ${entry.updatedBy.name}", color = Bw.muted, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onSave(code, explanation) },
                enabled = !busy && code.isNotBlank() && explanation.isNotBlank(),
            ) { Text(if (isNew) "ANLEGEN" else "SPEICHERN") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("ABBRECHEN") } },
    )
    // The confirmation dialog is drawn on top of the edit dialog. Confirming first clears the
    // flag, then calls onDelete, so the confirmation closes even if the edit dialog stays open.
    if (confirmingDelete) {
        AlertDialog(
            onDismissRequest = { confirmingDelete = false },
            title = { Text("Eintrag löschen?") },
            text = { Text("„${entry.code}“ wird aus dem Katalog gelöscht.") },
            confirmButton = {
                TextButton(onClick = { confirmingDelete = false; onDelete() }) { Text("LÖSCHEN", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { confirmingDelete = false }) { Text("ABBRECHEN") } },
        )
    }
}
