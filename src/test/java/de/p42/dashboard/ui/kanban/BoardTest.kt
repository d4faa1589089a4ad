/*
 * The Kanban jobs through the real MainActivity against the backend stand-in: creating a project,
 * the task editor, moving, waiting-for, planned tasks, the archive and deleting the project.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import de.p42.dashboard.notify.Target
import de.p42.dashboard.waitForGone
import de.p42.dashboard.waitForText
import java.time.LocalDate
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Tall enough that a column's cards, planned tasks and archive are all on screen.
@Config(qualifiers = "h1500dp")
@RunWith(RobolectricTestRunner::class)
class BoardTest {
    /**
     * Order 0 makes the backend the outer rule, so the stub is running before MainActivity
     * launches and is stopped only after it.
     */
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /** Applies the editor and waits until the board is back. */
    private fun save() {
        // Waiting until the button is gone is how the test knows the editor has closed and the
        // board is shown again.
        rule.onNodeWithText("Übernehmen").performClick()
        rule.waitForGone("Übernehmen")
    }

    /**
     * single() fails the test if the stub holds no task or several tasks with this title.
     */
    private fun task(title: String) = backend.stub.findTasks(title).single()

    /** Opens project 1 "Wohnung" the way a notification target does. */
    private fun openWohnung() {
        // The target is set only after the KANBAN tab has appeared. It is set on the UI thread,
        // and "Offen 2" shows that project 1's board has loaded with its two open tasks.
        rule.waitForText("KANBAN")
        rule.runOnUiThread { backend.app.target = Target("kanban", 1) }
        rule.waitForText("Offen 2")
    }

    @Test fun createsProjectWithMemberAndOpensItsBoard() {
        rule.waitForText("KANBAN")
        rule.onNodeWithText("KANBAN").performClick()
        rule.waitForText("WOHNUNG")
        rule.onNodeWithText("+").performClick()
        rule.onNodeWithText("Projektname").performTextInput("Garten")
        // Inviting Ben here is what later lets him see the project through his own session.
        rule.onNodeWithContentDescription("Ben einladen").performClick()
        rule.onNodeWithText("ANLEGEN").performClick()
        rule.waitForText("Keine Aufgaben")
        rule.onNodeWithText("Offen 0").assertExists()
        // The check goes to the server as ben, so it proves the membership was stored and not just
        // shown.
        assertTrue("Garten" in backend.stub.asUser("ben", "GET", "/api/kanban"))
        rule.onNodeWithContentDescription("Zurück").performClick()
        rule.waitForText("WOHNUNG")
    }

    @Test fun createsEditsMovesAndDeletesTask() {
        openWohnung()
        rule.onNodeWithContentDescription("Neue Aufgabe").performClick()
        rule.onNodeWithText("Titel").performTextInput("Lampe montieren")
        // The checklist field and the member buttons lie below the editor's first screen, so they
        // are scrolled to before use.
        rule.onNodeWithText("Neuer Punkt").performScrollTo().performTextInput("Dübel kaufen")
        rule.onNodeWithContentDescription("Punkt hinzufügen").performClick()
        rule.onNodeWithText("Ben").performScrollTo().performClick()
        save()
        rule.onNodeWithText("Lampe montieren").assertExists()
        // The card's second line joins the assignee with the checklist count: none of one item
        // done.
        rule.onNodeWithText("Ben · ☑ 0/1").assertExists()
        task("Lampe montieren").let {
            // Choosing Ben stores assignee 2 on the server.
            assertEquals(2, it["assignee"]!!.jsonPrimitive.int)
            assertEquals("Dübel kaufen", it["checklist"]!!.jsonArray.single().jsonObject["text"]!!.jsonPrimitive.content)
        }

        rule.onNodeWithText("Lampe montieren").performClick()
        rule.onNodeWithText("Titel").performTextReplacement("Lampe aufhängen")
        save()

        // Every card has its own "In Arbeit ›" button. Requiring the card's title as an ancestor
        // picks the one on this card.
        rule.onNode(hasText("In Arbeit ›") and hasAnyAncestor(hasText("Lampe aufhängen"))).performClick()
        // The count goes from 1 to 2, and the server moves the task to column 2.
        rule.waitForText("In Arbeit 2")
        assertEquals(2, task("Lampe aufhängen")["column"]!!.jsonPrimitive.int)
        // Clicking the column header switches the board to that column's cards.
        rule.onNodeWithText("In Arbeit 2").performClick()
        rule.waitForText("Lampe aufhängen")
        rule.onNodeWithText("Lampe aufhängen").performClick()
        rule.onNodeWithText("Aufgabe löschen").performScrollTo().performClick()
        // Deletion needs a second confirmation. The column count dropping back to 1 shows the
        // delete reached the board.
        rule.onNodeWithText("Löschen").performClick()
        rule.waitForText("In Arbeit 1")
        assertTrue(backend.stub.findTasks("Lampe aufhängen").isEmpty())
    }

    @Test fun taskRequiringUnfinishedOneWaitsAndMayNotStart() {
        openWohnung()
        // Regal aufbauen requires Küche streichen, which is not finished, so its card names the
        // task it waits for.
        rule.onNodeWithText("wartet auf Küche streichen").assertExists()
        rule.onNode(hasText("In Arbeit ›") and hasAnyAncestor(hasText("Regal aufbauen"))).performClick()
        // The move is refused with a message, and the server keeps the task in column 1.
        rule.waitForText("Wartet noch auf andere Aufgaben.")
        assertEquals(1, task("Regal aufbauen")["column"]!!.jsonPrimitive.int)
    }

    @Test fun startsPlannedTaskNow() {
        openWohnung()
        // The GEPLANT section disappears once no planned task is left. The started task keeps its
        // assignee and repeat label, and its startOn on the server becomes today's ISO date.
        rule.onNodeWithText("JETZT STARTEN").performClick()
        rule.waitForGone("GEPLANT")
        rule.onNodeWithText("Anna · monatlich").assertExists()
        assertEquals(LocalDate.now().toString(), task("Fenster putzen")["startOn"]!!.jsonPrimitive.content)
    }

    @Test fun restoresArchivedTask() {
        openWohnung()
        // The "Erledigt" header opens the archive. Restoring puts the task back in column 1, so
        // Offen goes from 2 to 3.
        rule.onNodeWithText("Erledigt 1").performClick()
        rule.waitForText("Altglas wegbringen")
        rule.onNodeWithText("Wiederherstellen").performClick()
        rule.waitForText("Offen 3")
        assertEquals(1, task("Altglas wegbringen")["column"]!!.jsonPrimitive.int)
    }

    @Test fun deletesProject() {
        openWohnung()
        rule.onNodeWithContentDescription("Mehr zum Projekt").performClick()
        rule.onNodeWithText("Projekt löschen …").performClick()
        rule.onNodeWithText("LÖSCHEN").performClick()
        // Zurück in der Übersicht, die frisch geladen ohne das Projekt erscheint.
        rule.waitForText("WEBSITE")
        rule.waitForGone("WOHNUNG")
        // The server check as anna confirms the project is gone for its member too.
        assertFalse("Wohnung" in backend.stub.asUser("anna", "GET", "/api/kanban"))
    }
}
