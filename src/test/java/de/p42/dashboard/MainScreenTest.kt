/*
 * Job 2 (main screen) through the real MainActivity against the backend stand-in: the bottom bar,
 * Katalog only through its Start tile and only for admins, Back in Katalog, a "ziel" intent.
 */
package de.p42.dashboard

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val backend = Backend(user = null)
    private val rule = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(rule)

    /**
     * Callers pass their own intent only when they need extras.
     */
    private fun launch(intent: Intent = Intent(backend.app, MainActivity::class.java)) =
        ActivityScenario.launch<MainActivity>(intent)

    @Test fun barTabsAndKatalogThroughItsTileForAdmins() {
        backend.login("anna")
        launch().use { scenario ->
            rule.waitForText("Sendungsverfolgung")
            for (tab in listOf("EINKAUF", "KANBAN", "PROJEKTE", "MEHR", "START")) rule.onNodeWithText(tab).assertExists()
            rule.onNodeWithText("PROJEKTE").performClick()
            rule.waitForText("Balkonkraftwerk")
            rule.onNodeWithText("START").performClick()
            rule.onNodeWithText("Katalog").performClick()
            rule.waitForText("Blackwall")
            // Zurück im Katalog führt zum Start.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Back from Katalog must bring Start's text back, not close the activity.
            rule.waitForText("Sendungsverfolgung")
        }
    }

    @Test fun nonAdminsLandBackOnStart() {
        backend.login("ben")
        launch().use {
            rule.waitForText("Sendungsverfolgung")
            rule.onNodeWithText("Katalog").performClick()
            // Waits for the click to settle, so the checks below see the final screen and not the
            // moment just after the tap.
            rule.waitForIdle()
            rule.onNodeWithText("Sendungsverfolgung").assertExists()
            rule.onNodeWithText("KATALOG").assertDoesNotExist()
        }
    }

    @Test fun aZielIntentOpensItsTabAndBoard() {
        backend.login("anna")
        // "kanban" selects the tab; project 1 selects the board whose task "Küche streichen" is
        // awaited.
        val intent = Intent(backend.app, MainActivity::class.java).putExtra("ziel", "kanban").putExtra("projekt", 1)
        launch(intent).use { rule.waitForText("Küche streichen") }
    }
}
