/*
 * The home-screen widget against the backend stand-in: what it shows for the chosen list, a check
 * through CheckAction, and the message for a signed-out user. The widget is composed to its
 * RemoteViews the way the launcher gets them and applied in a widget host view, whose texts are
 * read.
 */
package de.p42.dashboard.widget

import android.appwidget.AppWidgetHostView
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.edit
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.compose
import de.p42.dashboard.Backend
import de.p42.dashboard.data.Household
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShoppingWidgetTest {
    @get:Rule val backend = Backend()
    private val app get() = backend.app

    /** Texts of the widget as drawn now, list rows included. */
    private fun shown(): List<String> {
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is AdapterView<*> -> (0 until v.adapter.count).flatMap { texts(v.adapter.getView(it, null, v)) }
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        val views = runBlocking { ShoppingWidget().compose(app) }.apply(app, AppWidgetHostView(app))
        shadowOf(Looper.getMainLooper()).idle()
        return texts(views)
    }

    @Test fun showsOpenItemsOfTheChosenList() {
        app.getSharedPreferences("ui", Context.MODE_PRIVATE).edit { putInt("haushaltListe", 2) }
        runBlocking { app.household.load() }
        val texts = shown()
        assertTrue(texts.containsAll(listOf("EINKAUF · ATELIER", "1", "Pinsel")))
        assertFalse("Milch" in texts)
    }

    @Test fun checkActionReachesTheServer() {
        runBlocking {
            app.household.load()
            CheckAction().onAction(app, object : GlanceId {}, actionParametersOf(ItemKey to 1))
        }
        val server = app.api.json.decodeFromString(Household.serializer(), runBlocking { app.api.call("GET", "/api/haushalt") })
        assertTrue(server.items.single { it.id == 1 }.checked)
        val texts = shown()
        assertTrue("1 eingekauft (öffnen zum Löschen)" in texts)
        assertFalse("Milch" in texts)
    }

    @Test fun signedOutAsksToSignIn() {
        runBlocking { app.logout() }
        assertTrue("Bitte in der App anmelden." in shown())
    }
}
