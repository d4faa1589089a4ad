/*
 * Sends a DELETE for the project and navigates back only if it succeeds; an ApiException leaves
 * the screen open and hands its message to the model.
 */
package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Api
import de.p42.dashboard.data.ApiException

/** Deletes the project on the server and goes back; API errors are shown on the model. */
internal class DeleteProjectAction(
    private val api: Api,
    private val projectId: Int,
    private val onBack: () -> Unit,
    private val model: BoardModel,
) {
    suspend fun run() {
        try {
            api.call("DELETE", "/api/kanban/projekte/" + projectId)
            onBack()
        } catch (e: ApiException) {
            model.error = e.message
        }
    }
}
