/*
 * Renders the shopping-list home-screen widget from the household data the app keeps in memory
 * (app.household). provideGlance loads the cached copy before composing. Content then picks the
 * list chosen in the app and filters its items. Each open item gets a tappable row that runs
 * CheckAction with the item's id stored under ItemKey. CheckAction reads that key back, so both
 * files must keep using the same key with an Int value. The header opens MainActivity, its glyph
 * runs RefreshAction, and the footer opens MainActivity too. refresh lets other code redraw every
 * placed instance after the data changes, and it returns failures as a Result instead of throwing
 * them.
 */
package de.p42.dashboard.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.updateAll
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import de.p42.dashboard.MainActivity
import de.p42.dashboard.P42App
import de.p42.dashboard.data.HouseholdItem
import de.p42.dashboard.data.formatQuantity
import de.p42.dashboard.ui.Bw

// Feste Farben des Widgets.
internal val Red = ColorProvider(Bw.red)
internal val TextColor = ColorProvider(Bw.text)
internal val Muted = ColorProvider(Bw.muted)
/**
 * Colors are ARGB. The F0 alpha of Bg leaves the background slightly see-through, while the other
 * colors are opaque.
 */
internal val Bg = ColorProvider(Color(0xF0060104))

/** Parameter-Schlüssel der Aktion "als eingekauft markieren". */
internal val ItemKey = ActionParameters.Key<Int>("eintrag")

/**
 * Glance-Widget mit der Einkaufsliste des Haushalts, gefiltert auf die in der App
 * gewählte Liste (sonst die erste). Zeigt nur offene Punkte vom Typ „einkauf".
 * Tippen auf den Kopf öffnet die App, Tippen auf eine Zeile löst [CheckAction] aus.
 */
class ShoppingWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val app = context.applicationContext as P42App
        // Loading the cache before provideContent lets the first composition read data without
        // waiting for the network; if nothing is cached, data stays null and the "Lade …" branch
        // is shown.
        app.household.loadCached()
        provideContent { GlanceTheme { Content(app) } }
    }

    @Composable
    private fun Content(app: P42App) {
        val household = app.household.data
        // The id saved under "haushaltListe" in the "ui" preferences chooses the list; it is 0
        // when unset, which matches only a list with id 0, and otherwise the fallback below takes
        // the first list.
        val listId = app.getSharedPreferences("ui", Context.MODE_PRIVATE).getInt("haushaltListe", 0)
        val list = household?.lists?.firstOrNull { it.id == listId } ?: household?.lists?.firstOrNull()
        // When no list exists the filter keeps nothing, so a loaded household without lists shows
        // the empty message; with list 3 selected, an unchecked "einkauf" item of list 3 stays,
        // while a checked one or one from list 5 is dropped.
        val items = household?.items?.filter { list != null && it.listId == list.id && it.list == "einkauf" && !it.checked }
            ?: emptyList()
        // Only the number of done items is kept, and it is used just for the footer.
        val done = household?.items?.count { list != null && it.listId == list.id && it.list == "einkauf" && it.checked } ?: 0

        Column(
            modifier = GlanceModifier.fillMaxSize().background(Bg).padding(12.dp),
        ) {
            // The title's defaultWeight takes up the free width, which pushes the refresh
            // glyph to the right edge.
            Row(verticalAlignment = Alignment.CenterVertically, modifier = GlanceModifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = GlanceModifier.defaultWeight().clickable(actionStartActivity<MainActivity>())) {
                    Text("//", style = TextStyle(color = Red, fontWeight = FontWeight.Bold, fontSize = 15.sp))
                    Spacer(GlanceModifier.width(6.dp))
                    val title = "EINKAUF" + (if (list != null) " · " + list.name.uppercase() else "")
                    Text(title, style = TextStyle(color = TextColor, fontWeight = FontWeight.Bold, fontSize = 15.sp))
                    Spacer(GlanceModifier.defaultWeight())
                    // The count covers only the open items, so it matches the rows shown below.
                    Text("${items.size}", style = TextStyle(color = Red, fontWeight = FontWeight.Bold, fontSize = 15.sp))
                }
                Text(
                    text = "↻",
                    style = TextStyle(color = Muted, fontSize = 16.sp),
                    modifier = GlanceModifier
                        .clickable(actionRunCallback<RefreshAction>())
                        .padding(horizontal = 6.dp),
                )
            }
            Box(modifier = GlanceModifier.fillMaxWidth().height(2.dp).background(Red)) {}
            Spacer(GlanceModifier.height(6.dp))

            // Order matters here: a missing session wins over missing data, and missing data wins
            // over an empty list, so a signed-out user never sees "Lade …".
            when {
                app.api.session == null -> Text("Bitte in der App anmelden.", style = TextStyle(color = Muted))
                household == null -> Text("Lade …", style = TextStyle(color = Muted))
                items.isEmpty() -> Text("Nichts mehr zu kaufen.", style = TextStyle(color = Muted))
                else -> LazyColumn(modifier = GlanceModifier.defaultWeight()) {
                    // Using the item id as the row id lets Glance keep rows matched to their items
                    // when entries are checked off and the list shrinks.
                    items(items.size, itemId = { items[it].id.toLong() }) { i ->
                        ItemRow(items[i])
                    }
                }
            }
            // The footer appears only when at least one item is done. For example, 3 gives
            // "3 eingekauft (öffnen zum Löschen)", and tapping it opens MainActivity.
            if (done > 0) {
                Spacer(GlanceModifier.height(4.dp))
                Text(
                    text = "$done eingekauft (öffnen zum Löschen)",
                    style = TextStyle(color = Muted, fontSize = 12.sp),
                    modifier = GlanceModifier.clickable(actionStartActivity<MainActivity>()),
                )
            }
        }
    }

    @Composable
    private fun ItemRow(item: HouseholdItem) {
        // The whole row is the tap target. It sends item.id under ItemKey to CheckAction.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = GlanceModifier.fillMaxWidth().padding(vertical = 5.dp).clickable(
                actionRunCallback<CheckAction>(actionParametersOf(ItemKey to item.id)),
            ),
        ) {
            Text("☐", style = TextStyle(color = Red, fontSize = 16.sp))
            Spacer(GlanceModifier.width(8.dp))
            Text(item.name, modifier = GlanceModifier.defaultWeight(), maxLines = 1, style = TextStyle(color = TextColor, fontSize = 14.sp))
            Text(formatQuantity(item.quantity, item.unit), style = TextStyle(color = Muted, fontSize = 13.sp))
        }
    }

    companion object {
        suspend fun refresh(context: Context): Result<Unit> = runCatching {
            // updateAll redraws every placed instance of this widget, and runCatching turns any
            // exception into a failed Result for the caller.
            ShoppingWidget().updateAll(context)
        }
    }
}
