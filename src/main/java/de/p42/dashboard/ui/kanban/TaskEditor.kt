/*
 * The task editor that takes the board's place while a task is created or edited: title,
 * description, column, assignee, priority, checklist, required tasks, start day and repeat. Its
 * state lives in MutableState and SnapshotStateList holders; "Übernehmen" runs a
 * TaskEditorSaveAction, which hands those holders to TaskEditor$save, and that builds the request
 * body of the API contract for the caller's onSave. Deleting asks first.
 */
package de.p42.dashboard.ui.kanban

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import de.p42.dashboard.R
import de.p42.dashboard.data.Board
import de.p42.dashboard.data.CheckItem
import de.p42.dashboard.data.PRIORITIES
import de.p42.dashboard.data.REPEAT_UNITS
import de.p42.dashboard.data.Repeat
import de.p42.dashboard.data.formatDay
import de.p42.dashboard.data.repeatLabel
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.BwButton
import de.p42.dashboard.ui.BwTitle
import de.p42.dashboard.ui.BwTopBar
import de.p42.dashboard.ui.ErrorBanner
import de.p42.dashboard.ui.columnColor
import java.time.LocalDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

/**
 * Edits [editing]'s task, or a new one in its column, of [board]. [onSave] gets the request body,
 * [onDelete] deletes the task; closing is left to the caller through [onDismiss].
 */
@Composable
internal fun TaskEditor(
    editing: Editing,
    board: Board,
    busy: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onSave: (JsonObject) -> Unit,
    onDelete: () -> Unit,
) {
    // A null task means a new one: every field starts empty or at its default, and the column
    // comes from editing.column instead of the task.
    val task = editing.task
    // Seeded once from the task; the board reloading underneath does not reset what is typed.
    val title = remember { mutableStateOf(task?.title ?: "") }
    val description = remember { mutableStateOf(task?.description ?: "") }
    val column = remember { mutableStateOf(task?.column ?: editing.column) }
    val assignee = remember { mutableStateOf(task?.assignee) }
    // A new task starts with the priority key "mittel"; its chip shows as selected only if
    // PRIORITIES contains that key.
    val priority = remember { mutableStateOf(task?.priority ?: "mittel") }
    // The checklist and the required ids are copied into snapshot lists, so adding, removing or
    // replacing an entry recomposes the rows, and nothing reaches the board until save.
    val checklist = remember { (task?.checklist ?: emptyList()).toMutableStateList() }
    val newCheck = remember { mutableStateOf("") }
    val requires = remember { (task?.requires ?: emptyList()).toMutableStateList() }
    val startOn = remember { mutableStateOf(task?.startOn ?: "") }
    // An empty unit means no repetition; the count is kept as text so the field can hold
    // half-typed input, and it is parsed only when repeat is derived below.
    var repeatUnit by remember { mutableStateOf(task?.repeat?.unit ?: "") }
    var repeatEvery by remember { mutableStateOf((task?.repeat?.every ?: 1).toString()) }
    // Shows the confirmation dialog at the end of this function while true.
    var confirmDelete by remember { mutableStateOf(false) }

    val columns = board.project.columns
    // Null for blank input and for text LocalDate.parse rejects; it expects ISO yyyy-MM-dd, so a
    // half-typed value such as "20" gives null rather than an exception.
    val day = startOn.value.trim().let { if (it.isEmpty()) null else runCatching { LocalDate.parse(it) }.getOrNull() }
    // Blank counts as valid and means start at once; non-blank text that did not parse is invalid,
    // which marks the field as an error and disables "Übernehmen".
    val dayValid = startOn.value.isBlank() || day != null
    // A start day ahead makes the task planned; planned tasks wait in the first column.
    val planned = day?.isAfter(LocalDate.now()) == true
    // The id of the board's first column; on a board without columns it falls back to the current
    // choice, so a planned task still has a column to send.
    val first = columns.firstOrNull()?.id ?: column.value
    // Blank, zero or unparseable counts become 1: "" gives toIntOrNull null, so 1; "0" gives 0,
    // coerced up to 1; "3" stays 3.
    val repeat = if (repeatUnit.isEmpty()) null else Repeat(repeatEvery.toIntOrNull()?.coerceAtLeast(1) ?: 1, repeatUnit)
    // Rebuilt on every recomposition with the current planned, first and repeat values; the state
    // holders are read only when the action runs, so the latest typed text goes along.
    val save = TaskEditorSaveAction(
        checklist, onSave, newCheck, planned, first, repeat,
        title, description, column, assignee, priority, requires, startOn,
    )
    // Tasks this one may wait for: every other task that is not done.
    val others = (board.tasks + board.planned).filter { it.id != task?.id }

    // System back closes the editor the same way as the close icon and "Abbrechen"; nothing is
    // saved.
    BackHandler(onBack = onDismiss)
    Column(Modifier.fillMaxSize()) {
        BwTopBar(
            title = { BwTitle(if (task == null) "Neue Aufgabe" else "Aufgabe") },
            navigationIcon = {
                IconButton(onClick = onDismiss) { Icon(painterResource(R.drawable.ic_close), "Schließen") }
            },
        )
        // Shows the caller's error text above the form, outside the scrolled area.
        ErrorBanner(error)
        // weight(1f) gives the scrolling form the height left over, so the button row below stays
        // on screen however long the form grows.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The title is capped at 200 characters while typing; save trims it, and "Übernehmen"
            // stays disabled while it is blank.
            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it.take(200) },
                label = { Text("Titel") },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Capped at 5000 characters and sent as typed, without trimming.
            OutlinedTextField(
                value = description.value,
                onValueChange = { description.value = it.take(5000) },
                label = { Text("Beschreibung") },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                minLines = 2,
                modifier = Modifier.fillMaxWidth(),
            )
            // A planned task goes to the first column, so the choice is offered only for others.
            if (!planned) {
                // While the section is hidden, column.value keeps its earlier choice, but save
                // sends the first column anyway.
                Section("SPALTE")
                Chips {
                    columns.forEach { c ->
                        FilterChip(
                            selected = column.value == c.id,
                            onClick = { column.value = c.id },
                            label = { Text(c.name, color = columnColor(c.color)) },
                        )
                    }
                }
            }
            Section("ZUSTÄNDIG")
            Chips {
                // A null assignee is the "Niemand" choice and is sent as JSON null.
                FilterChip(selected = assignee.value == null, onClick = { assignee.value = null }, label = { Text("Niemand") })
                board.people.forEach { p ->
                    FilterChip(selected = assignee.value == p.id, onClick = { assignee.value = p.id }, label = { Text(p.name) })
                }
            }
            Section("PRIORITÄT")
            Chips {
                // Each PRIORITIES entry is destructured into the key that gets stored and the
                // label that is shown.
                PRIORITIES.forEach { (key, label) ->
                    FilterChip(selected = priority.value == key, onClick = { priority.value = key }, label = { Text(label) })
                }
            }
            Section("CHECKLISTE")
            // Rows edit by index; ticking replaces the item with a copy, because SnapshotStateList
            // notices replacement, not a change inside the item.
            checklist.forEachIndexed { i, item ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = item.done, onCheckedChange = { checklist[i] = item.copy(done = it) })
                    Text(item.text, Modifier.weight(1f))
                    // Removing shifts the later items down one index; the list recomposes, so the
                    // next rows pick up their new indexes.
                    TextButton(onClick = { checklist.removeAt(i) }) { Text("Entfernen") }
                }
            }
            // The add icon is disabled while the text is blank; text left in the field is still
            // added by save.
            OutlinedTextField(
                value = newCheck.value,
                onValueChange = { newCheck.value = it.take(200) },
                label = { Text("Neuer Punkt") },
                singleLine = true,
                trailingIcon = {
                    IconButton(
                        onClick = { addTypedPoint(checklist, newCheck) },
                        enabled = newCheck.value.isNotBlank(),
                    ) { Icon(painterResource(R.drawable.ic_add), "Punkt hinzufügen") }
                },
                modifier = Modifier.fillMaxWidth(),
            )
            // The whole section is hidden when the board has no task besides this one.
            if (others.isNotEmpty()) {
                Section("WARTET AUF")
                // Planned tasks are offered too, since others draws on both board.tasks and
                // board.planned.
                others.forEach { other ->
                    Row(
                        Modifier.fillMaxWidth().toggleable(
                            value = other.id in requires,
                            role = Role.Checkbox,
                            onValueChange = { on -> if (on) requires.add(other.id) else requires.remove(other.id) },
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A null onCheckedChange makes the checkbox display-only; the toggleable
                        // row handles the tap and adds or removes the id.
                        Checkbox(checked = other.id in requires, onCheckedChange = null)
                        Text(other.title)
                    }
                }
            }
            Section("START")
            OutlinedTextField(
                value = startOn.value,
                onValueChange = { startOn.value = it.take(10) },
                label = { Text("Nicht vor (JJJJ-MM-TT)") },
                supportingText = {
                    Text(
                        when {
                            // The order matters: invalid text first, then a future day as planned,
                            // then today or a past day shown plainly, and blank as "Sofort".
                            !dayValid -> "Kein gültiges Datum"
                            planned -> "Geplant ab " + formatDay(day.toString())
                            // Reached only for a valid day that is today or earlier, since a later
                            // one was caught by planned.
                            day != null -> formatDay(day.toString())
                            else -> "Sofort"
                        },
                    )
                },
                isError = !dayValid,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth(),
            )
            // The heading appends the repeatLabel text only when it is non-empty, so no repetition
            // leaves the bare heading.
            Section("WIEDERHOLUNG" + (repeatLabel(repeat).let { if (it.isEmpty()) "" else ": $it" }))
            Chips {
                // "Keine" clears the unit, which makes repeat null and hides the count field.
                FilterChip(selected = repeatUnit.isEmpty(), onClick = { repeatUnit = "" }, label = { Text("Keine") })
                REPEAT_UNITS.forEach { u ->
                    FilterChip(selected = repeatUnit == u.key, onClick = { repeatUnit = u.key }, label = { Text(u.one) })
                }
            }
            if (repeat != null) {
                OutlinedTextField(
                    value = repeatEvery,
                    onValueChange = { repeatEvery = it.filter(Char::isDigit).take(3) },
                    label = { Text("Alle wie viele") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.width(160.dp),
                )
            }
            // Deleting is offered only for an existing task and is disabled while the caller is
            // busy.
            if (task != null) {
                TextButton(onClick = { confirmDelete = true }, enabled = !busy) {
                    Text("Aufgabe löschen", color = MaterialTheme.colorScheme.error)
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
        ) {
            TextButton(onClick = onDismiss) { Text("Abbrechen") }
            // Saving needs an idle caller, a non-blank title and a blank or valid start day; the
            // editor does not close itself.
            BwButton(onClick = { save() }, enabled = !busy && title.value.isNotBlank() && dayValid) {
                Text("Übernehmen")
            }
        }
    }

    // Confirming closes the dialog before calling onDelete; dismissing or "Abbrechen" only closes
    // it.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Aufgabe löschen?") },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    onDelete()
                }) { Text("Löschen") }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Abbrechen") } },
        )
    }
}

/**
 * A muted small heading with top spacing, used to mark each group of the form.
 */
@Composable
private fun Section(label: String) {
    Text(label, color = Bw.muted, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 8.dp))
}

/**
 * FlowRow wraps chips onto further lines when they do not fit the width.
 */
@Composable
private fun Chips(content: @Composable () -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) { content() }
}

/** A point typed under "Neuer Punkt" joins the checklist and the field empties; a blank one is left. */
private fun addTypedPoint(checklist: SnapshotStateList<CheckItem>, newCheck: MutableState<String>) {
    // Blank text is ignored and left in the field; otherwise the point is added trimmed, unticked
    // as CheckItem's defaults give it, and the field empties.
    if (newCheck.value.isNotBlank()) {
        checklist.add(CheckItem(newCheck.value.trim()))
        newCheck.value = ""
    }
}

/**
 * The editor's save (TaskEditorSaveAction calls it): a point still typed under "Neuer Punkt" joins
 * the checklist, then [onSave] gets the body of POST/PUT of a task. A planned task goes to the
 * [first] column.
 */
internal fun `TaskEditor$save`(
    checklist: SnapshotStateList<CheckItem>,
    onSave: (JsonObject) -> Unit,
    newCheck: MutableState<String>,
    planned: Boolean,
    first: Int,
    repeat: Repeat?,
    title: MutableState<String>,
    description: MutableState<String>,
    column: MutableState<Int>,
    assignee: MutableState<Int?>,
    priority: MutableState<String>,
    requires: SnapshotStateList<Int>,
    startOn: MutableState<String>,
) {
    // Runs first, so a point typed but never added with the icon still reaches the body.
    addTypedPoint(checklist, newCheck)
    onSave(buildJsonObject {
        // Trimmed here, although the field itself keeps any surrounding spaces.
        put("title", title.value.trim())
        put("description", description.value)
        // A planned task ignores the chosen column and goes to the first column.
        put("column", if (planned) first else column.value)
        // A null assignee is written as JSON null, not left out.
        put("assignee", assignee.value)
        put("priority", priority.value)
        // toList copies the snapshot list into a plain list for encoding.
        put("checklist", Json.encodeToJsonElement(checklist.toList()))
        put("requires", Json.encodeToJsonElement(requires.toList()))
        // Blank becomes JSON null; otherwise the trimmed text is sent, which the save button only
        // allows when it parses as a day.
        put("startOn", startOn.value.trim().ifEmpty { null })
        // A null repeat encodes as JSON null, so the key is always present.
        put("repeat", Json.encodeToJsonElement(repeat))
    })
}
