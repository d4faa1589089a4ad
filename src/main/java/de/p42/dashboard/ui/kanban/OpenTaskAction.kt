/*
 * Binds one task to the shared open handler, giving a no-argument callback for that item.
 */
package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Task

/**
 * The `onOpen` action of a planned item, bound to a single [task].
 */
internal class OpenTaskAction(
    private val onOpen: (Task) -> Unit,
    private val task: Task,
) : () -> Unit {
    override fun invoke() {
        onOpen(task)
    }
}
