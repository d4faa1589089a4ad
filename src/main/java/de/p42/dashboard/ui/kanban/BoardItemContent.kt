/*
 * Draws one task of a kanban column as a lazy list item. Its edit callback writes to the shared
 * editing state, which is read outside this class. Its move callback sends the task and a target
 * to the board model.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import de.p42.dashboard.data.Board
import de.p42.dashboard.data.KanbanColumn
import de.p42.dashboard.data.Task

/**
 * The `content` lambda for the board's items: resolves the task at [i] and renders
 * it as a [TaskCard] of [column].
 */
internal class BoardItemContent(
    private val items: List<Task>,
    private val column: KanbanColumn,
    private val columns: List<KanbanColumn>,
    private val board: Board,
    private val model: BoardModel,
    private val editing: MutableState<Editing?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must be valid for items, or the lookup throws.
        val task = items[i]
        TaskCard(
            task = task,
            column = column,
            columns = columns,
            users = board.users,
            waitingFor = waitingFor(task, board),
            onEdit = remember(task) { { editing.value = Editing(task, task.column) } },
            onMove = remember(model, task) { { target: Int -> move(model, task, target) } },
        )
    }
}
