/*
 * Raises the shared refreshing flag, waits for the model to reload the board, then lowers the flag
 * again.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.runtime.MutableState

/**
 * `onRefresh` for the board: marks [refreshing] while the [model] reloads the board.
 */
internal class BoardRefresh(
    private val model: BoardModel,
    private val refreshing: MutableState<Boolean>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        refreshing.value = true
        // Suspends until the reload returns, so the flag stays true the whole time.
        model.load()
        refreshing.value = false
    }
}
