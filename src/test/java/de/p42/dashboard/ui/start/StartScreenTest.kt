/*
 * Start tab against the backend stand-in: the shortcut tiles switch the tab; parcel tracking
 * shows the status after the pending answer, keeps recent numbers, forgets them, ignores blanks.
 */
package de.p42.dashboard.ui.start

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import de.p42.dashboard.waitForText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Recent numbers are kept as one space-separated string, newest first. An empty string means
     * none.
     */
    private val recent get() = backend.app.getSharedPreferences("ui", Context.MODE_PRIVATE).getString("sendungen", "")

    private fun track(number: String) {
        // The field is cleared first so the number replaces the last one. An empty number leaves
        // it cleared without typing.
        rule.onNodeWithText("Sendungsnummer").performScrollTo().performTextClearance()
        if (number.isNotEmpty()) rule.onNodeWithText("Sendungsnummer").performTextInput(number)
        rule.onNodeWithText("VERFOLGEN").performScrollTo().performClick()
    }

    @Test fun eachTileSwitchesToItsTab() {
        rule.waitForText("Einkauf")
        // Each start tile is paired with the bottom-bar tab it should select, and START returns to
        // the start tab before the next tile.
        for ((tile, bar) in listOf("Einkauf" to "EINKAUF", "Kanban" to "KANBAN", "Projekte" to "PROJEKTE")) {
            rule.onNodeWithText(tile).performClick()
            rule.onNode(hasText(bar) and isSelectable()).assertIsSelected()
            rule.onNodeWithText("START").performClick()
        }
        // Anna ist Admin; im Katalog bleibt Start in der Leiste markiert.
        rule.onNodeWithText("Katalog").performClick()
        // Katalog has no tab of its own in the bar, so its title is checked while START stays the
        // selected tab.
        rule.onNodeWithText("KATALOG").assertExists()
        rule.onNode(hasText("START") and isSelectable()).assertIsSelected()
    }

    @Test fun trackingShowsStatusAfterPendingAndKeepsRecentNumbers() {
        rule.waitForText("VERFOLGEN")
        track("xyz 123")
        rule.waitForText("NICHT GEFUNDEN")
        // The number is stored without spaces and in upper case, ahead of the earlier XYZ123. Its
        // first answer is still pending.
        track("jjd 0099887766")
        rule.waitForText("WIRD ABGEFRAGT …")
        assertEquals("JJD0099887766 XYZ123", recent)
        // Nach vier Sekunden fragt das Modell erneut nach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        rule.waitForText("UNTERWEGS")
        rule.onNodeWithText("DHL Paket").assertExists()
        rule.onNodeWithText("Leipzig, DE → Berlin, DE").assertExists()
        rule.onNodeWithText("Im Zielpaketzentrum eingetroffen.").assertExists()
        // The link opens a VIEW intent whose URL carries the normalized number.
        rule.onNodeWithText("17TRACK ↗").performScrollTo().performClick()
        rule.activityRule.scenario.onActivity {
            val opened = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://t.17track.net/de#nums=JJD0099887766", opened.dataString)
        }
    }

    @Test fun blankNumberDoesNothingAndForgetRemovesTheNumber() {
        rule.waitForText("VERFOLGEN")
        track("XYZ123")
        rule.waitForText("NICHT GEFUNDEN")
        // A blank number starts no new query, so the previous result stays on screen.
        track("   ")
        rule.waitForIdle()
        rule.onNodeWithText("NICHT GEFUNDEN").assertExists()
        // Forgetting the only number leaves the stored string empty and hides the "Letzte Nummern"
        // section.
        rule.onNodeWithText("Aus den letzten Nummern entfernen").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals("", recent)
        rule.onNodeWithText("Letzte Nummern").assertDoesNotExist()
    }
}
