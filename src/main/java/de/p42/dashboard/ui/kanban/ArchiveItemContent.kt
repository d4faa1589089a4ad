/*
 * Renders one row of the archive list for the task at the given index, read from the task list the
 * class was built with. Both callbacks receive the task captured when the row was composed, not
 * its index. The assignee name comes from the user whose id equals the task's assignee. When the
 * task has no assignee, or no user has that id, the name is dropped and the second line shows only
 * the done and deletion dates.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import de.p42.dashboard.data.Person
import de.p42.dashboard.data.Task
import de.p42.dashboard.data.formatDate

/**
 * One archived task in the archive list: a divider, the struck-through title with assignee and
 * dates below it, and a button to restore the task. Clicking the row opens the task.
 */
class ArchiveItemContent(
    private val items: List<Task>,
    private val onOpen: (Task) -> Unit,
    private val onRestore: (Task) -> Unit,
    private val users: List<Person>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws, so the indices must come from this same list.
        val task = items[index]
        HorizontalDivider()
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { onOpen(task) })
                    .padding(
                        start = 16.dp,
                        top = 8.dp,
                        bottom = 8.dp,
                    ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 gives the text column all the width left after the restore button, so long
            // titles wrap instead of pushing the button out.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = task.title,
                    style = MaterialTheme.typography.bodyLarge,
                    textDecoration = TextDecoration.LineThrough,
                )
                // Assignee name (if any), done date and deletion date, separated by dots
                Text(
                    text =
                        listOfNotNull(
                            users
                                .firstOrNull { it.id == task.assignee }
                                ?.name,
                            "erledigt " + formatDate(task.doneAt),
                            "gelöscht am " + formatDate(task.deleteAt),
                        ).joinToString(" · "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            TextButton(
                onClick = { onRestore(task) },
                content = { Text("Wiederherstellen") },
            )
        }
    }
}
