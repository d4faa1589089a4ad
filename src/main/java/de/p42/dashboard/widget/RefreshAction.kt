/*
 * The widget's refresh glyph: loads the household fresh from the server and redraws every placed
 * shopping widget.
 */
package de.p42.dashboard.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import de.p42.dashboard.P42App

/** Lädt den Haushalt neu und zeichnet das Widget danach neu. */
class RefreshAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val app = context.applicationContext as P42App
        // Without a session there is nothing to load; the redraw then shows the sign-in message.
        if (app.api.session != null) app.household.load()
        ShoppingWidget.refresh(context)
    }
}
