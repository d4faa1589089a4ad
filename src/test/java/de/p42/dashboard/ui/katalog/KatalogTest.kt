/*
 * Job 15 (Katalog) through the real MainActivity against the backend stand-in: list, create, edit
 * and delete with confirmation, a server error in the dialog; then the ranking of searchCodewords.
 */
package de.p42.dashboard.ui.katalog

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import de.p42.dashboard.data.Codeword
import de.p42.dashboard.waitForGone
import de.p42.dashboard.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KatalogTest {
    private val backend = Backend()
    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The chain makes the backend the outer rule, so the stub is up before the activity starts.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(rule)

    @Test fun createEditAndDeleteACodeword() {
        rule.waitForText("Katalog")
        rule.onNodeWithText("Katalog").performClick()
        // Blackwall appearing shows the catalogue list has loaded from the stub.
        rule.waitForText("Blackwall")
        rule.onNodeWithContentDescription("Neuer Eintrag").performClick()
        rule.onNodeWithText("Kodewort (z. B. UNRAUCH)").performTextReplacement("blackwall")
        rule.onNodeWithText("Erklärung").performTextReplacement("Doppelt")
        // "blackwall" differs from the existing "Blackwall" only in case, and the server still
        // refuses it. The error appears inside the dialog, which stays open with the typed values.
        rule.onNodeWithText("ANLEGEN").performClick()
        // Der Server lehnt das doppelte Codewort ab; der Dialog zeigt es.
        rule.waitForText("⚠ Das Codewort „blackwall“ gibt es schon.")
        // The code field is now found by the text typed into it, since that text is what the node
        // shows.
        rule.onNodeWithText("blackwall").performTextReplacement("UNRAUCH")
        rule.onNodeWithText("ANLEGEN").performClick()
        rule.waitForGone("Neuer Eintrag")
        // Die lokale Suche holt den neuen Eintrag ans Licht.
        rule.onNodeWithText("Suchen…").performTextReplacement("unrauch")
        rule.waitForGone("Blackwall")
        rule.onNodeWithText("UNRAUCH").performClick()
        // The explanation "Doppelt" can also appear as plain text, so requiring a set-text action
        // picks the editable field.
        rule.onNode(hasText("Doppelt") and hasSetTextAction()).performTextReplacement("Kein Rauch ohne Feuer")
        rule.onNodeWithText("SPEICHERN").performClick()
        rule.waitForGone("Eintrag bearbeiten")
        rule.onNodeWithText("Kein Rauch ohne Feuer").assertExists()
        rule.onNodeWithText("UNRAUCH").performClick()
        // Delete asks for confirmation first. The entry leaves the list only after LÖSCHEN.
        rule.onNodeWithText("Löschen").performClick()
        rule.onNodeWithText("Eintrag löschen?").assertExists()
        rule.onNodeWithText("LÖSCHEN").performClick()
        rule.waitForGone("UNRAUCH")
    }

    @Test fun searchRanksExactThenPrefixThenContainedThenExplanation() {
        fun c(id: Int, code: String, explanation: String = "") = Codeword(id, code, explanation)
        val entries = listOf(c(1, "Unrauch"), c(2, "Feuer", "kein Rauch"), c(3, "Rauchzeichen"), c(4, "RAUCH"), c(5, "Wasser"), c(6, "Rauchmelder"))
        // The query is trimmed and matched without case. Exact RAUCH (4) comes first, then the
        // prefix matches Rauchzeichen (3) and Rauchmelder (6) in input order, not alphabetical
        // order. Unrauch (1) contains the word and comes next. Feuer (2) matches only in its
        // explanation and comes last, while Wasser is dropped.
        assertEquals(listOf(4, 3, 6, 1, 2), searchCodewords(entries, "  rauch ").map { it.id })
        // A blank query returns the very same list instance, not a filtered copy.
        assertSame(entries, searchCodewords(entries, "   "))
    }
}
