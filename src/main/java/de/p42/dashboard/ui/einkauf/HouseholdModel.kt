package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.Api
import de.p42.dashboard.data.Household
import de.p42.dashboard.ui.LiveModel

/** Haushalt von /api/haushalt, live gehalten vom Server. */
class HouseholdModel(api: Api) :
    LiveModel<Household>(api, "/api/haushalt", { api.json.decodeFromString<Household>(it) })
