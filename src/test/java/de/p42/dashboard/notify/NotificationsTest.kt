/*
 * Background notifications against the backend stand-in: Ben, another user, does something Anna
 * is told about; the periodic CheckWorker, run by the WorkManager that the app sets up, posts it;
 * a second check does not post it again; a switched-off kind posts nothing; the posted intent opens
 * the Kanban tab on the project's board.
 */
package de.p42.dashboard.notify

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.work.impl.WorkManagerImpl
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()
    private val app get() = backend.app
    private val nm get() = app.getSystemService(NotificationManager::class.java)
    private val posted: List<Notification> get() = shadowOf(nm).allNotifications

    /** Ben logs in on his own and sends one request. */
    private fun asBen(path: String, body: String = "{}") {
        val client = OkHttpClient()
        fun post(p: String, b: String, cookie: String? = null) = client.newCall(
            Request.Builder().url(backend.stub.url + p).post(b.toRequestBody("application/json".toMediaType()))
                .apply { cookie?.let { header("Cookie", it) } }.build(),
        ).execute()
        val cookie = post("/api/auth/login", """{"username":"ben","password":"ben"}""")
            .use { it.header("Set-Cookie")!!.substringBefore(';') }
        post(path, body, cookie).use { assertTrue(it.isSuccessful) }
    }

    /** Ben starts Anna's planned task "Fenster putzen" of project 1: due today, a Kanban message. */
    private fun benStartsTask() = asBen("/api/kanban/aufgaben/4/starten")

    private fun check() = runBlocking { Notifications.check(app) }

    @Test fun scheduledWorkerPostsAMessageOnce() {
        benStartsTask()
        // As in a new process: Robolectric keeps WorkManager's singleton from an earlier test, and
        // its default network is not validated, which the worker's constraint needs.
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        Notifications.setup(app)
        val prefs = app.getSharedPreferences("benachrichtigungen", Context.MODE_PRIVATE)
        val end = System.currentTimeMillis() + 10_000
        while (prefs.getString("seit", null) == null && System.currentTimeMillis() < end) {
            // The worker's run is handed on through the main thread.
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }

        val n = posted.single()
        assertEquals(Notifications.KANBAN, n.channelId)
        val extras = shadowOf(n.contentIntent).savedIntent.extras!!
        assertEquals("kanban", extras.getString("ziel"))
        assertEquals(1, extras.getInt("projekt"))

        // The server names the due task again on every check of the day; it is shown once.
        nm.cancelAll()
        check()
        assertEquals(0, posted.size)
    }

    @Test fun switchedOffKindPostsNothing() {
        app.notificationSettings.einkauf = false
        asBen("/api/haushalt/items", """{"list":"einkauf","listId":1,"name":"Eier","quantity":6,"unit":"stk"}""")
        benStartsTask()
        check()
        assertEquals(Notifications.KANBAN, posted.single().channelId)
    }

    @Test fun tapOpensTheBoard() {
        benStartsTask()
        check()
        ActivityScenario.launch<MainActivity>(shadowOf(posted.single().contentIntent).savedIntent).use {
            rule.waitUntil(10_000) { rule.onAllNodesWithText("KANBAN").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("KANBAN").assertIsSelected()
            // A task of project 1: the board is open, not the overview.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Küche streichen").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
