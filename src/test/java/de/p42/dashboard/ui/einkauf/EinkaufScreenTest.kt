/*
 * The Einkauf jobs through the real MainActivity against the backend stand-in (logged in as anna):
 * add and check, finish shopping, stock steps and clearing, lists and stores, barcode scan, and an
 * edit made while the backend is stopped.
 */
package de.p42.dashboard.ui.einkauf

import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import de.p42.stub.ScannerStandIn
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")  // tall enough for every row; wider screens stall dialogs with text fields here
class EinkaufScreenTest {
    private val backend = Backend()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private fun waitFor(m: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
    private fun waitGone(m: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(m).fetchSemanticsNodes().isEmpty() }

    /** The stand-in's row [name] on [list] of list 1, or null. */
    private fun row(name: String, list: String = "einkauf"): JsonObject? = backend.stub.findItems(name).firstOrNull {
        it["list"]!!.jsonPrimitive.content == list && it["listId"]!!.jsonPrimitive.content == "1"
    }
    private fun JsonObject.num(key: String) = this[key]!!.jsonPrimitive.content.toDouble()

    /** The node matching [m] on the line of the text [name] (lazy rows share one parent). */
    private fun inRow(m: SemanticsMatcher, name: String): SemanticsNodeInteraction {
        val y = compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.center.y
        val all = compose.onAllNodes(m)
        val i = all.fetchSemanticsNodes().indexOfFirst { y in it.boundsInRoot.top..it.boundsInRoot.bottom }
        check(i >= 0) { "Nichts passendes in der Zeile $name" }
        return all[i]
    }
    private fun inRow(label: String, name: String) = inRow(hasText(label) and hasClickAction(), name)
    private fun waitRow(label: String, name: String) =
        compose.waitUntil(10_000) { runCatching { inRow(label, name) }.isSuccess }

    private fun open() {
        compose.onNodeWithText("EINKAUF").performClick()
        waitFor(hasText("Brötchen"))
    }

    private fun menu(entry: String) {
        compose.onNodeWithContentDescription("Listen und Läden").performClick()
        compose.onNodeWithText(entry).performClick()
    }

    @Test fun addAProductAndCheckItOff() {
        open()
        compose.onNodeWithText("Produkt hinzufügen").performTextInput("Eier")
        compose.onNodeWithText("Menge").performTextReplacement("10")
        compose.onNodeWithContentDescription("Hinzufügen").performClick()
        waitFor(hasText("Eier"))
        assertEquals(10.0, row("Eier")!!.num("quantity"), 0.0)

        inRow(isToggleable(), "Eier").performClick()
        compose.waitUntil(10_000) { row("Eier")?.get("checked")?.jsonPrimitive?.content == "true" }
    }

    @Test fun finishShoppingMovesCheckedRowsToStock() {
        open()
        inRow(isToggleable(), "Milch").performClick()
        waitFor(hasText("EINKAUF BEENDEN") and isEnabled())
        compose.onNodeWithText("EINKAUF BEENDEN").performClick()
        // Milch has a minimum of 2 l, shown under the name in the stock.
        waitFor(hasText("min. 2 l"))
        assertEquals(null, row("Milch"))
        assertEquals(2.0, row("Milch", "vorrat")!!.num("quantity"), 0.0)
        assertTrue(row("Äpfel") != null)
    }

    @Test fun stockStepsDownToLeerAndClearingPutsMinimumsOnTheList() {
        open()
        // Kaffee: 1 stk in stock, one step left → "LEER".
        inRow("+", "Kaffee").performClick()
        waitRow("\u2212", "Kaffee")
        assertEquals(2.0, row("Kaffee", "vorrat")!!.num("quantity"), 0.0)
        inRow("\u2212", "Kaffee").performClick()
        waitRow("LEER", "Kaffee")
        inRow("LEER", "Kaffee").performClick()
        compose.waitUntil(10_000) { row("Kaffee", "vorrat") == null }
        assertEquals(1.0, row("Kaffee")!!.num("quantity"), 0.0)

        menu("Vorrat leeren …")
        compose.onNodeWithText("LEEREN").performClick()
        waitFor(hasText("Der Vorrat ist leer."))
        // Butter has a minimum and was not on the list; Milch and Kaffee already were.
        assertEquals(1.0, row("Butter")!!.num("quantity"), 0.0)
        assertEquals(2.0, row("Milch")!!.num("quantity"), 0.0)
        assertEquals(null, row("Joghurt", "vorrat"))
    }

    @Test fun createAListWithMemberAndStoreThenFilterByStore() {
        open()
        menu("Neue Liste …")
        compose.onNodeWithText("Name").performTextInput("Garten")
        compose.onNodeWithText("Ben").performClick()
        compose.onNodeWithText("SPEICHERN").performClick()
        waitFor(hasText("GARTEN"))
        menu("Läden verwalten …")
        compose.onNodeWithText("Neuer Laden").performTextInput("Gartencenter")
        compose.onNodeWithContentDescription("Laden anlegen").performClick()
        waitFor(hasText("Gartencenter"))
        compose.onNodeWithText("FERTIG").performClick()
        waitFor(hasText("Alle Läden"))
        // Ben sees the new list with its store.
        val ben = backend.stub.asUser("ben", "GET", "/api/haushalt")
        assertTrue(ben.contains("\"Garten\"") && ben.contains("\"Gartencenter\""))

        compose.onNodeWithContentDescription("Liste wählen").performClick()
        compose.onNodeWithText("Zuhause").performClick()
        waitFor(hasText("Bäckerei"))
        // Äpfel (store Supermarkt) gets no store, so it shows under every store.
        compose.onNodeWithContentDescription("Aktionen: Äpfel").performClick()
        compose.onNodeWithText("Laden …").performClick()
        compose.onNodeWithText("Kein Laden").performClick()
        compose.waitUntil(10_000) { row("Äpfel")!!["storeId"].toString() == "null" }
        fun top(name: String) = compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top
        assertTrue(top("Äpfel") < top("Brötchen"))  // the list's order: Obst before Brot
        compose.onNodeWithText("Bäckerei").performClick()
        compose.waitUntil(10_000) { runCatching { top("Brötchen") < top("Äpfel") }.getOrDefault(false) }  // Bäckerei: Brot, Milch, Obst
        compose.onNodeWithText("Supermarkt").performClick()
        waitGone(hasText("Brötchen"))
        compose.onNodeWithText("Milch").assertExists()
    }

    @Test fun scanACodeAndTakeTheNameFromOpenFoodFacts() {
        ScannerStandIn.code = "4006381333931"
        try {
            open()
            compose.onNodeWithContentDescription("Barcode scannen").performClick()
            waitFor(hasText("Testmilch"))
            compose.onNodeWithContentDescription("Hinzufügen").performClick()
            compose.waitUntil(10_000) { row("Testmilch") != null }
            // Remembered locally with the name the user added.
            val known = backend.app.getSharedPreferences("barcodes", Context.MODE_PRIVATE).getString("4006381333931", null)
            assertEquals("Testmilch", known)
        } finally {
            ScannerStandIn.code = null
        }
    }

    @Test fun anEditWithoutBackendShowsAtOnceIsQueuedAndArrivesAfterRestart() {
        open()
        backend.stub.stop()
        compose.onNodeWithText("Produkt hinzufügen").performTextInput("Reis")
        compose.onNodeWithContentDescription("Hinzufügen").performClick()
        // Shown at once with the unsaved marker, and counted as waiting.
        waitFor(hasText("Reis"))
        inRow(hasText("⟳", substring = true), "Reis").assertExists()
        compose.onNodeWithText("Offline – 1 Änderung(en) warten auf den Server.").assertExists()

        backend.stub.restart()
        // The next poll (every 30 s while visible) sends the queue.
        compose.mainClock.advanceTimeBy(31_000)
        compose.waitUntil(10_000) { row("Reis") != null }
        waitGone(hasText("Offline", substring = true))
        waitGone(hasText("⟳", substring = true))
        assertEquals(0, backend.app.household.pending)
    }
}
