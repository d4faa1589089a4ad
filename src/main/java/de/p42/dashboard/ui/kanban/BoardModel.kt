package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Api
import de.p42.dashboard.data.Board
import de.p42.dashboard.ui.LiveModel

/** Lädt ein Projekt-Board. */
class BoardModel(api: Api, val projectId: Int) : LiveModel<Board>(
    api = api,
    path = "/api/kanban/projekte/$projectId",
    decode = { api.json.decodeFromString<Board>(it) },
)
