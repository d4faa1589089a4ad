package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Api
import de.p42.dashboard.data.KanbanOverview
import de.p42.dashboard.ui.LiveModel

/**
 * Live model of the kanban overview served at `/api/kanban`.
 */
class OverviewModel(api: Api): LiveModel<KanbanOverview>(
    api,
    "/api/kanban",
    { json -> api.json.decodeFromString(KanbanOverview.serializer(), json) }
)
