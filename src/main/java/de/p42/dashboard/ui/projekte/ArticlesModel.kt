/*
 * Binds LiveModel to the project list path and decodes each string into a List of Article.
 */
package de.p42.dashboard.ui.projekte

import de.p42.dashboard.data.Api
import de.p42.dashboard.data.Article
import de.p42.dashboard.ui.LiveModel
import kotlinx.serialization.decodeFromString

class ArticlesModel(api: Api) : LiveModel<List<Article>>(api, "/api/projects", { api.json.decodeFromString(it) })
