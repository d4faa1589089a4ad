/*
 * Renders a home-screen widget from the household data the app keeps in memory. provideGlance
 * loads the cached copy before composing. Content then picks a list and filters its items, and
 * ItemRow ties each row to a callback keyed by the item id. refresh lets other code redraw every
 * placed instance after the data changes, and it returns failures as a Result instead of throwing
 * them.
 */
package de.p42.dashboard.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.lazy.LazyColumn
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.p42.dashboard.MainActivity
import de.p42.dashboard.P42App
import de.p42.dashboard.data.HouseholdItem
import de.p42.dashboard.data.formatQuantity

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
        provideContent { Content(app) }
    }

    @Composable
    private fun Content(app: P42App) {
        val p = app.household.data
        // The id saved under "haushaltListe" in the "ui" preferences chooses the list; it is 0
        // when unset, which matches only a list with id 0, and otherwise the fallback below takes
        // the first list.
        val listId = app.getSharedPreferences("ui", Context.MODE_PRIVATE).getInt("haushaltListe", 0)
        val list = p?.lists?.firstOrNull { it.id == listId } ?: p?.lists?.firstOrNull()
        // When no list exists the filter keeps nothing, so a loaded household without lists shows
        // the empty message; with list 3 selected, an unchecked "einkauf" item of list 3 stays,
        // while a checked one or one from list 5 is dropped.
        val items = p?.items?.filter { list != null && it.listId == list.id && it.list == "einkauf" && !it.checked }
            ?: emptyList()

        Column(
            modifier = GlanceModifier.fillMaxSize().background(Bg).padding(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = GlanceModifier.fillMaxWidth().clickable(actionStartActivity<MainActivity>())) {
                Text("//", style = TextStyle(color = Red, fontWeight = FontWeight.Bold, fontSize = 15.sp))
                Spacer(GlanceModifier.width(6.dp))
                val title = "EINKAUF" + (if (list != null) " · " + list.name.uppercase() else "")
                Text(title, style = TextStyle(color = TextColor, fontWeight = FontWeight.Bold, fontSize = 15.sp))
                Spacer(GlanceModifier.defaultWeight())
                // The count covers only the open items, so it matches the rows shown below.
                Text("${items.size}", style = TextStyle(color = Red, fontWeight = FontWeight.Bold, fontSize = 15.sp))
            }
            Box(modifier = GlanceModifier.fillMaxWidth().height(2.dp).background(Red)) {}
            Spacer(GlanceModifier.height(6.dp))

            // Order matters here: a missing session wins over missing data, and missing data wins
            // over an empty list, so a signed-out user never sees "Lade …".
            when {
                app.api.session == null -> Text("Bitte in der App anmelden.", style = TextStyle(color = Muted))
                p == null -> Text("Lade …", style = TextStyle(color = Muted))
                items.isEmpty() -> Text("Nichts mehr zu kaufen.", style = TextStyle(color = Muted))
                else -> LazyColumn {
                    // Using the item id as the row id lets Glance keep rows matched to their items
                    // when entries are checked off and the list shrinks.
                    items(items.size, itemId = { items[it].id.toLong() }) { i ->
                        ItemRow(items[i])
                    }
                }
            }
        }
    }

    @Composable
    private fun ItemRow(item: HouseholdItem) {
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
