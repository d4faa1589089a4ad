/*
 * Shows the kanban area as either a project overview or one project's board, switching on a saved
 * project id. A pending app-wide navigation target can set that id once and is then cleared. The
 * overview gets its data from an OverviewModel whose load is handed to PollWhileVisible, and lists
 * active projects before completed ones. The add button opens ProjectDialog, which builds a JSON
 * body. The overview posts that body through the model and opens the created project's board on
 * success.
 */
package de.p42.dashboard.ui.kanban

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.p42.dashboard.P42App
import de.p42.dashboard.data.Api
import de.p42.dashboard.data.KanbanProject
import de.p42.dashboard.data.Person
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.ErrorBanner
import de.p42.dashboard.ui.PollWhileVisible
import de.p42.dashboard.ui.bwPanel
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Thin navigation host: project overview ⇄ board. System back on a board
// returns to the overview instead of leaving the screen.
@Composable
fun KanbanScreen(app: P42App) {
    // Saved across configuration changes.
    var openId by rememberSaveable { mutableStateOf<Int?>(null) }

    // A pending target for this tab opens its board once and is then cleared.
    val target = app.target
    // The effect is keyed on the target value but re-reads app.target when it runs. Clearing it
    // changes the key and relaunches the effect, which then sees null and does nothing. Targets
    // for other tabs are left untouched. A kanban target without a projectId is still consumed and
    // keeps the current view.
    LaunchedEffect(target) {
        val pending = app.target
        if (pending != null && pending.tab == "kanban") {
            pending.projectId?.let { openId = it }
            app.target = null
        }
    }

    // Copying into a local val lets the compiler smart-cast to Int, which a delegated var does not
    // allow.
    val id = openId
    if (id != null) {
        // This handler exists only while a board is shown, so back on the overview goes to the
        // system as usual.
        BackHandler { openId = null }
        BoardScreen(app.api, id) { openId = null }
    } else {
        ProjectList(app.api) { openId = it }
    }
}

@Composable
private fun ProjectList(api: Api, onOpen: (Int) -> Unit) {
    // The initializer runs only when no model exists yet for this owner, so later recompositions
    // reuse the first model and the api it captured.
    val vm: OverviewModel = viewModel { OverviewModel(api) }
    PollWhileVisible { vm.load() }

    // This uses plain remember, not rememberSaveable, so an open create dialog is lost on a
    // configuration change.
    var dialogOpen by remember { mutableStateOf(false) }

    val data = vm.data
    // While nothing has loaded, projects is empty. The empty-state text below also checks vm.data,
    // so it appears only after a load has returned no projects.
    val projects = data?.projects ?: emptyList()
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {},
        floatingActionButton = {
            if (vm.data != null) {
                // The button is offered only once data exists, so the dialog always gets a loaded
                // shareable list.
                FloatingActionButton(
                    onClick = { dialogOpen = true },
                    containerColor = Bw.red,
                    contentColor = Bw.ink,
                ) { Text("+", style = MaterialTheme.typography.titleLarge) }
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            ErrorBanner(vm.error)

            // The 88dp bottom padding leaves room under the last card so the floating button does
            // not cover it.
            LazyColumn(
                contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                if (vm.data != null && projects.isEmpty()) {
                    item { Text("Noch keine Projekte.", color = Bw.muted) }
                }
                // Active first, then a tail of completed projects with a
                // small header.
                items(projects.filter { it.completedAt == null }, key = { it.id }) { p ->
                    ProjectCard(p, onOpen)
                }
                // The two filters split the list into disjoint parts, so each project id is used
                // once as a lazy-list key. Duplicate ids in the data would still break the keys.
                val done = projects.filter { it.completedAt != null }
                if (done.isNotEmpty()) {
                    item { Text("ABGESCHLOSSEN", color = Bw.muted, style = MaterialTheme.typography.labelMedium) }
                    items(done, key = { it.id }) { p -> ProjectCard(p, onOpen) }
                }
            }
        }
    }

    if (dialogOpen) {
        val shareable = vm.data?.shareable ?: emptyList()
        // Dismissing also clears vm.error because the same error is shown both here and in the
        // banner above the list.
        ProjectDialog(
            project = null,
            people = shareable,
            canManage = true,
            busy = vm.busy,
            error = vm.error,
            onDismiss = {
                dialogOpen = false
                vm.error = null
            },
            onSave = { body ->
                vm.run("POST", "/api/kanban/projekte", body) { created ->
                    dialogOpen = false
                    // A null id closes the dialog without opening anything. Otherwise onOpen sets
                    // openId in KanbanScreen and the board replaces this list.
                    created.id?.let(onOpen)
                }
            },
        )
    }
}

@Composable
private fun ProjectCard(project: KanbanProject, onOpen: (Int) -> Unit) {
    // The whole panel is the tap target, and it passes only the id upward.
    Box(Modifier.fillMaxWidth().bwPanel().clickable { onOpen(project.id) }) {
        Column(
            Modifier.padding(start = 14.dp, top = 16.dp, end = 14.dp, bottom = 14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The name is uppercased with the device's default locale.
            Text(project.name.uppercase(), color = Bw.bright, style = MaterialTheme.typography.titleMedium)
            if (project.description.isNotBlank()) {
                Text(
                    project.description,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Each column is rendered as "name count" joined by a middle dot, e.g. two columns
            // Offen/3 and Fertig/5 give "Offen 3 · Fertig 5". A project with no columns yields an
            // empty line.
            Text(
                project.columns.joinToString(" · ") { "${it.name} ${it.count}" },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

// One dialog for both create and edit (same fields). Members are only sent
// when canManage is set.
@Composable
fun ProjectDialog(
    project: KanbanProject?,
    people: List<Person>,
    canManage: Boolean,
    busy: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onSave: (JsonObject) -> Unit,
) {
    // These fields are seeded from project only on first composition. Because remember has no key,
    // a different project passed later does not reset them.
    var name by remember { mutableStateOf(project?.name ?: "") }
    var description by remember { mutableStateOf(project?.description ?: "") }
    // A Set keeps each member id once however often a box is toggled. It starts empty when
    // creating a project or when project.members is null.
    var members by remember { mutableStateOf(project?.members?.toSet() ?: emptySet<Int>()) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (project == null) "Neues Projekt" else "Projekt bearbeiten") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (error != null) {
                    Text(
                        "⚠ $error",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Input beyond 80 characters is cut off silently, including pasted text; the
                // description below is capped at 5000 the same way.
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it.take(80) },
                    label = { Text("Projektname") },
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                    singleLine = true,
                )
                OutlinedTextField(
                    value = description,
                    onValueChange = { description = it.take(5000) },
                    label = { Text("Beschreibung (optional)") },
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                    minLines = 2,
                )
                // Without canManage the member picker is hidden, and the save body below leaves
                // out "members" entirely.
                if (canManage) {
                    Text("MITARBEIT MIT", color = Bw.muted, style = MaterialTheme.typography.labelMedium)
                    if (people.isEmpty()) {
                        Text(
                            "Noch keine Freunde – Freunde fügst du auf der Webseite hinzu.",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The height cap keeps a long friend list scrolling inside the dialog instead
                    // of stretching it.
                    LazyColumn(Modifier.heightIn(max = 200.dp)) {
                        items(people, key = { it.id }) { person ->
                            Row(
                                Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Each toggle builds a new Set instead of mutating it, so the
                                // state write triggers recomposition of the checkboxes.
                                Checkbox(
                                    checked = person.id in members,
                                    onCheckedChange = { on ->
                                        members = if (on) members + person.id else members - person.id
                                    },
                                    modifier = Modifier.semantics {
                                        contentDescription = "${person.name} einladen"
                                    },
                                )
                                Text(person.name)
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onSave(buildJsonObject {
                        // Only the name is trimmed; the description is sent exactly as typed. The
                        // confirm button requires a non-blank name, so the trimmed name is never
                        // empty.
                        put("name", name.trim())
                        put("description", description)
                        if (canManage) {
                            // The array follows the set's iteration order, e.g. members {3, 7}
                            // become [3,7]. An empty selection still sends an empty array when
                            // canManage is set.
                            put("members", buildJsonArray { members.forEach { add(JsonPrimitive(it)) } })
                        }
                    })
                },
                enabled = !busy && name.isNotBlank(),
            ) { Text(if (project == null) "ANLEGEN" else "SPEICHERN") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("ABBRECHEN") } },
    )
}
