/*
 * Marks a shopping item as bought when its box is tapped in the widget. It sends a PATCH with
 * checked set to true for that id, passes a local step that applies the same check, and then
 * redraws all shopping widgets.
 */
package de.p42.dashboard.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.updateAll
import de.p42.dashboard.P42App
import de.p42.dashboard.data.OfflineChanges
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Hakt einen Eintrag der Einkaufsliste als erledigt ab: sendet die Änderung samt
 *  lokaler Anpassung der Liste (OfflineChanges) und aktualisiert danach das Widget. */
class CheckAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Without an id parameter, or with a negative id, nothing is sent and no redraw happens.
        val id = parameters[ItemKey] ?: return
        if (id < 0) return
        val app = context.applicationContext as P42App
        app.household.change(
            "PATCH",
            "/api/haushalt/items/$id",
            buildJsonObject { put("checked", true) },
            offlineChange = { OfflineChanges.check(it, id, true) },
        )
        ShoppingWidget().updateAll(context)
    }
}
