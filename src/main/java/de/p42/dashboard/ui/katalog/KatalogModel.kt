package de.p42.dashboard.ui.katalog

import de.p42.dashboard.data.Api
import de.p42.dashboard.data.Codeword
import de.p42.dashboard.ui.LiveModel

import kotlinx.serialization.builtins.ListSerializer

/** Laedt die Codewoerter des Katalogs von /api/katalog. */
class KatalogModel(api: Api) : LiveModel<List<Codeword>>(
  api,
  "/api/katalog",
  { api.json.decodeFromString(ListSerializer(Codeword.serializer()), it) },
)
