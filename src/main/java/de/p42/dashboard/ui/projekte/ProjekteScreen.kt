/*
 * Shows the Projekte area as either a searchable list of articles or a single open article,
 * switching on a saved article id. The list comes from an ArticlesModel that is reloaded on a
 * 60-second poll. An open article comes from an ArticleModel that is loaded once per id.
 * ArticleContent turns the article into a full HTML page via page() and shows it in a WebView
 * whose relative links resolve against the server URL.
 */
package de.p42.dashboard.ui.projekte

import android.content.Intent
import android.net.Uri
import android.text.Html
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import de.p42.dashboard.P42App
import de.p42.dashboard.data.ARTICLE_STATUS
import de.p42.dashboard.data.Api
import de.p42.dashboard.data.Article
import de.p42.dashboard.data.formatDate
import de.p42.dashboard.notify.Target
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.BwOutlinedButton
import de.p42.dashboard.ui.BwTitle
import de.p42.dashboard.ui.BwTopBar
import de.p42.dashboard.ui.ErrorBanner
import de.p42.dashboard.ui.PollWhileVisible
import de.p42.dashboard.ui.StatusBadge

/** Projekte-Bereich: Liste der Artikel und darin ein Artikel. */
@Composable
fun ProjekteScreen(app: P42App) {
    // Holds the id of the open article, or null for the list; rememberSaveable keeps the choice
    // across configuration changes and process recreation.
    var current by rememberSaveable { mutableStateOf<String?>(null) }
    // Copied into a local val because a delegated var cannot be smart-cast, so the else branch can
    // pass a non-null String.
    val open = current
    if (open == null) {
        ArticleList(app.api) { current = it }
    } else {
        // Registered only while an article is open, so system back returns to the list instead of
        // leaving the screen.
        BackHandler { current = null }
        ArticleScreen(app, open) { current = null }
    }
}

@Composable
private fun ArticleList(api: Api, onOpen: (String) -> Unit) {
    // The factory runs only when no ArticlesModel exists yet in the store, so the loaded list
    // survives recomposition.
    val model: ArticlesModel = viewModel { ArticlesModel(api) }
    // Hands model.load() to PollWhileVisible with a 60-second interval, so the list refreshes
    // without user action.
    PollWhileVisible(intervalSeconds = 60L) { model.load() }
    var query by rememberSaveable { mutableStateOf("") }
    // Normalises the query for case-insensitive matching, e.g. "  Garten " becomes "garten" and
    // matches the title "Gartenhaus".
    val q = query.trim().lowercase()
    // Null data, meaning nothing loaded yet, counts as an empty list; an empty query keeps every
    // article.
    val visible = (model.data ?: emptyList()).filter {
        q.isEmpty() || it.title.lowercase().contains(q) || it.description.lowercase().contains(q)
    }

    Scaffold(topBar = { BwTopBar(title = { BwTitle("Projekte") }) }, containerColor = Color.Transparent) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            ErrorBanner(model.error)
            // The search field appears only from 7 articles upward; with 6 or fewer, or before
            // data arrives, it is not shown.
            if ((model.data?.size ?: 0) > 6) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp),
                    singleLine = true,
                    placeholder = { Text("Projekte suchen") },
                )
            }
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The hint needs non-null data, so nothing is shown while the first load runs; the
                // text depends on whether a query is active.
                if (model.data != null && visible.isEmpty()) {
                    item {
                        Text(
                            if (q.isEmpty()) "Noch keine Projekte – angelegt werden sie auf der Webseite."
                            else "Nichts gefunden.",
                        )
                    }
                }
                // Keying by id keeps each card's identity when a refresh reorders or inserts
                // articles.
                items(visible, key = { it.id }) { article ->
                    Card(
                        border = BorderStroke(1.dp, Bw.border),
                        colors = CardDefaults.cardColors(containerColor = Bw.card),
                        modifier = Modifier.fillMaxWidth().clickable { onOpen(article.id) },
                    ) {
                        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                // A blank title falls back to "Projekt"; weight(1f) takes the
                                // remaining width, so the status badge stays at the right edge.
                                Text(
                                    article.title.ifBlank { "Projekt" },
                                    modifier = Modifier.weight(1f),
                                    color = Bw.text,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleMedium,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                ArticleStatus(article.status)
                            }
                            if (article.description.isNotBlank()) {
                                Text(
                                    article.description,
                                    color = Bw.muted,
                                    style = MaterialTheme.typography.bodyMedium,
                                    maxLines = 3,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            Text(
                                "bearbeitet ${formatDate(article.updatedAt)}",
                                color = Bw.muted,
                                style = MaterialTheme.typography.labelSmall,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ArticleStatus(status: String) {
    // An unknown status key shows the raw status string as its label, with an empty colour string.
    val (label, color) = ARTICLE_STATUS[status] ?: Pair(status, "")
    StatusBadge(label, color, modifier = Modifier.padding(start = 8.dp))
}

@Composable
private fun ArticleScreen(app: P42App, id: String, onBack: () -> Unit) {
    // The key includes the id, so each article gets its own ArticleModel; without it, the first
    // model in the store would be reused for every other id.
    val model: ArticleModel = viewModel(key = "artikel-$id") { ArticleModel(app.api, id) }
    // Loads once when the screen opens or the id changes; unlike the list, there is no polling
    // here.
    LaunchedEffect(id) { model.load() }
    val article = model.data

    Scaffold(
        topBar = {
            BwTopBar(
                { BwTitle(article?.title ?: "") },
                { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück") } },
            )
        },
        containerColor = Color.Transparent,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            ErrorBanner(model.error)
            // Until data arrives, only the error banner and the top bar with an empty title are
            // drawn.
            if (article != null) {
                Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "Aktualisiert ${formatDate(article.updatedAt)}${article.updatedBy?.let { " von ${it.name}" } ?: ""}",
                            modifier = Modifier.weight(1f),
                            color = Bw.muted,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        ArticleStatus(article.status)
                    }
                    // One full-width button per linked board; tapping it sets app.target to a
                    // Target of kind "kanban" with that board's id.
                    article.boards.forEach { b ->
                        BwOutlinedButton(onClick = { app.target = Target("kanban", b.id) }, modifier = Modifier.fillMaxWidth()) {
                            Text("Kanban: ${b.name}")
                        }
                    }
                }
                // Inhalt als HTML im WebView – so erscheint der Inhalt genau
                // wie auf der Webseite (inkl. Bilder per Session-Cookie).
                ArticleContent(app.api, article, modifier = Modifier.fillMaxSize())
            }
        }
    }
}

/** Artikel als HTML-Seite im WebView; ohne Server-URL wird nichts angezeigt. */
@Composable
private fun ArticleContent(api: Api, article: Article, modifier: Modifier) {
    // Without a server URL the function returns before drawing anything, because relative image
    // paths and the cookie both need that URL.
    val serverUrl = api.serverUrl ?: return
    // Rebuilt only when the article object changes, not on every recomposition.
    val html = remember(article) { page(article) }
    // The factory runs once per view and sets the session cookie for the server URL before the
    // WebView exists. update reloads the page with a base URL that has exactly one trailing slash,
    // e.g. "host//" becomes "host/", so "/uploads/..." resolves on the server.
    AndroidView(
        factory = { context ->
            api.sessionCookie?.let { CookieManager.getInstance().setCookie(serverUrl, it) }
            WebView(context).apply {
                // Colour int 0 is fully transparent, so the Scaffold background shows through
                // behind the page.
                setBackgroundColor(0)
                // Scripts inside the article HTML do not run.
                settings.javaScriptEnabled = false
                // Any navigation the page starts is intercepted here, including taps on links in
                // the content.
                webViewClient = object : WebViewClient() {
                    // Links öffnen außerhalb der App
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        // runCatching swallows a failed startActivity, e.g. when no app can handle
                        // the URL, and the tap then does nothing.
                        runCatching {
                            context.startActivity(
                                Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            )
                        }
                        // Returning true stops the WebView itself from ever navigating away from
                        // the article page.
                        return true
                    }
                }
            }
        },
        modifier = modifier,
        update = {
            it.loadDataWithBaseURL(serverUrl.trimEnd('/') + "/", html, "text/html", "utf-8", null)
        },
    )
}

/** Baut die HTML-Seite: Titelbild, Beschreibung (escaped) und Artikeltext. */
private fun page(article: Article): String {
    // The cover name is percent-encoded (a space becomes %20) and placed under /uploads/, which
    // resolves against the base URL; with no cover the string is empty.
    val cover = article.cover?.let { "<img class=\"cover\" src=\"/uploads/" + Uri.encode(it) + "\" alt=\"\">" } ?: ""
    // A blank description yields no lead paragraph; otherwise the text is HTML-escaped and each
    // newline becomes <br>.
    val lead = article.description.takeIf { !it.isBlank() }?.let {
        "<p class=\"lead\">" + Html.escapeHtml(it).replace("\n", "<br>") + "</p>"
    } ?: ""
    // The content is inserted as markup without escaping, unlike the description.
    val content = article.content
    // Builds one self-contained document with inline styles for the page; a blank body shows the
    // italic placeholder instead of the content.
    return "<!doctype html><html><head><meta charset=\"utf-8\">\n" +
        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
        "<style>\n" +
        "  body { margin: 0; padding: 4px 14px 32px; background: transparent; color: #F1D6DA; font: 16px/1.55 sans-serif; overflow-wrap: anywhere; }\n" +
        "  h1, h2, h3, h4 { color: #FFF3F4; line-height: 1.25; margin: 1.2em 0 .4em; }\n" +
        "  a { color: #3FF6FF; }\n" +
        "  img { max-width: 100%; height: auto; display: block; margin: 12px 0; }\n" +
        "  img.cover { margin-top: 0; }\n" +
        "  .lead { color: #C48A93; }\n" +
        "  .empty { color: #C48A93; font-style: italic; }\n" +
        "  blockquote { margin: 12px 0; padding-left: 12px; border-left: 3px solid #FF2D6F; color: #C48A93; }\n" +
        "  code, pre { background: #19050B; font-family: monospace; }\n" +
        "  pre { padding: 10px; overflow-x: auto; }\n" +
        "  hr { border: 0; border-top: 1px solid rgba(255, 45, 111, .3); }\n" +
        "  table { border-collapse: collapse; } td, th { border: 1px solid rgba(255, 45, 111, .3); padding: 4px 8px; }\n" +
        "  ul[data-type=\"taskList\"] { list-style: none; padding-left: 4px; }\n" +
        "</style></head><body>" +
        cover + lead +
        (if (content.isBlank()) "<p class=\"empty\">Noch kein Artikeltext.</p>" else content) +
        "</body></html>"
}
