/*
 * Mehr tab against the backend stand-in: the switches persist and change what Notifications.check
 * and the background read; logout returns to the login.
 */
package de.p42.dashboard.ui

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import de.p42.dashboard.notify.Notifications
import de.p42.dashboard.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Backend logs anna in at order 0, before the compose rule starts MainActivity, so the Mehr tab
 * can be reached without signing in. The tests click switches on that tab and then read back what
 * they changed: the stored Notifications.Settings, the "seit" timestamp in the
 * "benachrichtigungen" preferences, app.animation and the "ui" preferences.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun openMehr() {
        rule.waitForText("MEHR")
        rule.onNodeWithText("MEHR").performClick()
    }

    @Test fun switchesPersistAndChangeWhatCheckAndBackgroundRead() {
        val app = backend.app
        // A lambda, so each call reads the preferences again; null means no check has stored a
        // timestamp yet.
        val seit = { app.getSharedPreferences("benachrichtigungen", Context.MODE_PRIVATE).getString("seit", null) }
        openMehr()
        rule.onNodeWithText("Kanban").performClick()
        rule.onNodeWithText("Einkaufsliste").performClick()
        val stored = Notifications.Settings(app)
        assertFalse(stored.kanban || stored.einkauf)
        // Beide aus: die Prüfung fragt nichts ab und rückt ihren Zeitstempel nicht weiter.
        runBlocking { Notifications.check(app) }
        assertNull(seit())
        // With Einkauf on again, the check has one kind to ask for, so it stores a timestamp.
        rule.onNodeWithText("Einkaufsliste").performClick()
        runBlocking { Notifications.check(app) }
        assertNotNull(seit())

        // The switch sits lower on the tab, so it is scrolled into view before the click.
        rule.onNodeWithText("Animation").performScrollTo().performClick()
        assertFalse(app.animation)
        // The default of true means false can only come from a stored value.
        assertFalse(app.getSharedPreferences("ui", Context.MODE_PRIVATE).getBoolean("animation", true))
    }

    @Test fun logoutReturnsToLogin() {
        openMehr()
        rule.onNodeWithText("ABMELDEN").performScrollTo().performClick()
        rule.waitForText("ANMELDEN")
        // The login screen showing is not enough; the Api session must be gone too.
        assertNull(backend.app.api.session)
    }
}
