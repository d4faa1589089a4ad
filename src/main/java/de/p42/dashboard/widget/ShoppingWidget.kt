/*
 * Draws the shopping-list home-screen widget from a one-time snapshot of the open and done lists.
 * Each open item gets a tappable box that runs CheckAction with the item's id stored under
 * ItemKey. CheckAction reads that key back, so both files must keep using the same key with an Int
 * value. The header glyph runs RefreshAction, and the footer opens MainActivity. The lists are
 * read only when provideGlance runs, so the shown content changes only when the widget is updated
 * again, as CheckAction does after each check.
 */
package de.p42.dashboard.widget

import android.content.Context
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
import androidx.glance.appwidget.lazy.items
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import de.p42.dashboard.MainActivity
import de.p42.dashboard.P42App
import kotlinx.coroutines.flow.first

// Feste Farben des Widgets.
internal val Red = ColorProvider(Color(0xFFFF2D6F))
internal val TextColor = ColorProvider(Color(0xFFF1D6DA))
internal val Muted = ColorProvider(Color(0xFFC48A93))
/**
 * Colors are ARGB. The F0 alpha of Bg leaves the background slightly see-through, while the other
 * colors are opaque.
 */
internal val Bg = ColorProvider(Color(0xF0060104))

/** Parameter-Schlüssel der Aktion "als eingekauft markieren". */
internal val ItemKey = ActionParameters.Key<Int>("eintrag")

/**
 * Einkaufsliste als Homescreen-Widget. Zeigt die offenen Einträge und hakt sie
 * per Tipp direkt ab (CheckAction).
 */
class ShoppingWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val app = context.applicationContext as P42App
        // first() takes only the current list. Later emissions are not observed by this content,
        // so fresh data needs another widget update.
        val open = app.shopping.openFlow.first()
        // Only the number of done items is kept, and it is used just for the footer.
        val done = app.shopping.doneFlow.first().size
        provideContent {
            GlanceTheme {
                Column(
                    modifier = GlanceModifier.fillMaxSize()
                        .background(Bg).padding(12.dp),
                ) {
                    // The title's defaultWeight takes up the free width, which pushes the refresh
                    // glyph to the right edge.
                    Row(verticalAlignment = androidx.glance.Alignment.CenterVertically) {
                        Text(
                            text = "Einkaufsliste",
                            style = TextStyle(color = Red, fontWeight = FontWeight.Bold, fontSize = 16.sp),
                            modifier = GlanceModifier.defaultWeight(),
                        )
                        Text(
                            text = "↻",
                            style = TextStyle(color = Muted, fontSize = 16.sp),
                            modifier = GlanceModifier
                                .clickable(actionRunCallback<RefreshAction>())
                                .padding(horizontal = 6.dp),
                        )
                    }
                    Spacer(GlanceModifier.height(6.dp))
                    // With no open items, a single message replaces the list, so an empty list is
                    // never shown.
                    if (open.isEmpty()) {
                        Text(
                            "Alles eingekauft ✓",
                            style = TextStyle(color = TextColor, fontSize = 14.sp),
                        )
                    } else {
                        LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
                            // Item ids become stable row ids, so Glance can keep rows matched to
                            // their items across updates.
                            items(open, itemId = { it.id.toLong() }) { item ->
                                Row(verticalAlignment = androidx.glance.Alignment.CenterVertically) {
                                    // The box, not the name, is the tap target. It sends item.id
                                    // under ItemKey to CheckAction.
                                    Text(
                                        text = "◻",
                                        style = TextStyle(color = Red, fontSize = 14.sp),
                                        modifier = GlanceModifier
                                            .clickable(
                                                actionRunCallback<CheckAction>(
                                                    actionParametersOf(ItemKey to item.id),
                                                ),
                                            )
                                            .padding(end = 6.dp),
                                    )
                                    // A blank amount adds nothing; otherwise it is joined with a
                                    // dot. For example, name Milch and amount 2 l give "Milch  ·
                                    // 2 l".
                                    val menge = if (item.menge.isBlank()) "" else "  ·  ${item.menge}"
                                    Text(
                                        text = "${item.name}$menge",
                                        style = TextStyle(color = TextColor, fontSize = 14.sp),
                                    )
                                }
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
        }
    }
}
