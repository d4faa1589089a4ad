/*
 * Job 14 (Projekte) through the real MainActivity against the backend stand-in: the article list with
 * its search, an article page and the button that takes the user to a linked Kanban board.
 */
package de.p42.dashboard.ui.projekte

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import de.p42.dashboard.waitForGone
import de.p42.dashboard.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjekteTest {
    private val backend = Backend()
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(rule)

    @Test fun searchOpenAnArticleAndGoToItsBoard() {
        rule.waitForText("PROJEKTE")
        rule.onNodeWithText("PROJEKTE").performClick()
        rule.waitForText("Balkonkraftwerk")
        // Ab 7 Artikeln gibt es die Suche; sie findet in Titel und Beschreibung.
        rule.onNodeWithText("Projekte suchen").performTextReplacement("geländer")
        rule.waitForGone("Hochbeet")
        rule.onNodeWithText("AKTIV").assertExists()
        rule.onNodeWithText("Balkonkraftwerk").performClick()
        rule.waitForText("Kanban: Wohnung")
        rule.onNodeWithText("Kanban: Wohnung").performClick()
        rule.waitForText("Küche streichen")
    }
}
