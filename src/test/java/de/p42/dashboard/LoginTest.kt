/*
 * Job 1 (log in) through the real MainActivity against the backend stand-in, and the rules of Api it
 * rests on: the session cookie kept for the configured server only, errors turned into messages.
 */
package de.p42.dashboard

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import de.p42.dashboard.data.Api
import de.p42.dashboard.data.ApiException
import de.p42.stub.P42Stub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val backend = Backend(user = null)
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(rule)

    private fun typeLogin(server: String, user: String, password: String) {
        rule.onNodeWithText("Server-URL").performTextReplacement(server)
        rule.onNodeWithText("Benutzername").performTextReplacement(user)
        rule.onNodeWithText("Passwort").performTextReplacement(password)
        rule.onNodeWithText("ANMELDEN").performScrollTo().performClick()
    }

    @Test fun loginShowsMainScreenAndKeepsTheSession() {
        typeLogin(backend.stub.url + "/", "anna", "anna")
        rule.waitForText("PROJEKTE")
        rule.onNodeWithText("EINKAUF").assertExists()
        // Neustart: ein neues Api liest Server und Sitzung aus dem Gerät.
        val again = Api(backend.app)
        assertEquals(backend.stub.url, again.serverUrl)
        assertEquals(backend.app.api.session, again.session)
        runBlocking { again.loadUser() }
        assertEquals("anna", again.user?.username)
    }

    @Test fun wrongPasswordAndUnreachableServerShowTheirMessages() {
        typeLogin(backend.stub.url, "anna", "falsch")
        rule.waitForText("Benutzername oder Passwort falsch.")
        assertNull(backend.app.api.session)
        typeLogin("http://127.0.0.1:1", "anna", "anna")
        rule.waitForText("Verbindung zu „127.0.0.1“ abgelehnt – läuft der Server, stimmt der Port?")
        rule.onNodeWithText("Benutzername").performTextReplacement(" ")
        rule.onNodeWithText("ANMELDEN").assertIsNotEnabled()
    }

    @Test fun aLoginCutOffByRotationLeavesTheButtonUsable() {
        // Ein Server, der annimmt und nie antwortet: die Anmeldung läuft noch, als das Gerät sich dreht.
        ServerSocket(0).use { silent ->
            typeLogin("http://127.0.0.1:${silent.localPort}", "anna", "anna")
            rule.waitForText("ANMELDEN …")
            rule.activityRule.scenario.recreate()
            rule.onNodeWithText("ANMELDEN").assertIsEnabled()
        }
    }

    @Test fun theCookieStaysWithItsServerErrorsBecomeMessagesAndA401EndsTheSession() = runBlocking {
        val api = backend.app.api
        backend.login("ben")
        // Ben darf den Katalog nicht: 403 mit der Meldung des Servers, die Sitzung bleibt.
        val refused = runCatching { api.call("GET", "/api/katalog") }.exceptionOrNull() as ApiException
        assertEquals(403, refused.status)
        assertEquals("Der Katalog ist nur für Admins.", refused.message)
        assertNotNull(api.session)
        // Das Cookie geht nur an den eingestellten Server, nicht an einen anderen Namen desselben Rechners.
        suspend fun status(url: String) = withContext(Dispatchers.IO) {
            api.client.newCall(Request.Builder().url("$url/api/auth/status").build()).execute().use { it.body.string() }
        }
        assertTrue("ben" in status(backend.stub.url))
        assertFalse("ben" in status(backend.stub.url.replace("127.0.0.1", "localhost")))
        // Ein neuer Server kennt die Sitzung nicht: 401 beendet sie auch in der App.
        backend.stub.stop()
        val fresh = P42Stub().start(backend.stub.port)
        try {
            val expired = runCatching { api.call("GET", "/api/haushalt") }.exceptionOrNull() as ApiException
            assertEquals(401, expired.status)
            assertNull(api.session)
        } finally {
            fresh.stop()
        }
    }
}
