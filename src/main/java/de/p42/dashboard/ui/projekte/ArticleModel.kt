/*
 * Binds LiveModel to one project's path and decodes each string into an Article using api.json.
 */
package de.p42.dashboard.ui.projekte

import de.p42.dashboard.data.Api
import de.p42.dashboard.data.Article
import de.p42.dashboard.ui.LiveModel
import kotlinx.serialization.decodeFromString

class ArticleModel(api: Api, id: String) : LiveModel<Article>(api, "/api/projects/$id", { api.json.decodeFromString(it) })
