/*
 * Binds one task to the shared start-now handler, giving a no-argument callback for that planned
 * item.
 */
package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Task

/**
 * The `onStartNow` action of a planned item, bound to a single [task].
 */
internal class StartTaskNowAction(
    private val onStartNow: (Task) -> Unit,
    private val task: Task,
) : () -> Unit {
    override fun invoke() {
        onStartNow(task)
    }
}
