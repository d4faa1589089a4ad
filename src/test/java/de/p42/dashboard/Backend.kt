/*
 * Test helper: the backend stand-in (stubs/) for one test, and the app logged in against it.
 * Use it as the outer rule around the compose rule, so the app is logged in before MainActivity starts.
 */
package de.p42.dashboard

import android.Manifest
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import de.p42.dashboard.data.BarcodeLookup
import de.p42.stub.P42Stub
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

class Backend(private val user: String? = "anna") : ExternalResource() {
    val stub = P42Stub()
    val app: P42App get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        // MainActivity's start-up work ends by asking for this permission. Under the test's
        // dispatcher that work resumes on an IO thread, so the request could come after a test
        // has closed the activity; granted up front, it is never asked.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        stub.start()
        BarcodeLookup.server = stub.url
        user?.let { login(it) }
    }

    override fun after() = stub.stop()

    /** Logs in as [user] (password = user name in the seed data). */
    fun login(user: String) = runBlocking { app.api.login(stub.url, user, user) }
}

/** Waits (up to 10 s, the backend answers on IO threads) until a node shows [text]. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = try {
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
} catch (e: ComposeTimeoutException) {
    throw AssertionError("„$text“ erscheint nicht; zu sehen:\n" + onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
}

/** Waits until no node shows [text] any more. */
fun ComposeTestRule.waitForGone(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
