/*
 * Job 14 (Projekte) through the real MainActivity against the backend stand-in: the article list with
 * its search, an article page in the WebView and the button that takes the user to a linked Kanban board.
 */
package de.p42.dashboard.ui.projekte

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.view.children
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import de.p42.dashboard.waitForGone
import de.p42.dashboard.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjekteTest {
    private val backend = Backend()
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(rule)

    /** What the article's WebView was last given to show, or null before it exists. */
    private fun page(): String? {
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        return find(rule.activity.window.decorView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
    }

    @Test fun searchOpenAnArticleAndGoToItsBoard() {
        rule.waitForText("PROJEKTE")
        rule.onNodeWithText("PROJEKTE").performClick()
        rule.waitForText("Balkonkraftwerk")
        // Ab 7 Artikeln gibt es die Suche; sie findet in Titel und Beschreibung.
        rule.onNodeWithText("Projekte suchen").performTextReplacement("geländer")
        rule.waitForGone("Hochbeet")
        rule.onNodeWithText("AKTIV").assertExists()
        rule.waitForText("bearbeitet ", substring = true)
        rule.onNodeWithText("Balkonkraftwerk").performClick()
        rule.waitForText("Kanban: Wohnung")
        // Die Seite im WebView: Titelbild, Vorspann und Inhalt des Artikels.
        rule.waitUntil(10_000) { page() != null }
        val html = page()!!
        for (part in listOf("/uploads/balkon.png", "<p class=\"lead\">Zwei Module am Gel", "<b>312 kWh</b>")) {
            assertTrue(part, part in html)
        }
        rule.onNodeWithText("Kanban: Wohnung").performClick()
        rule.waitForText("Küche streichen")
    }
}
