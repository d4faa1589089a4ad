/*
 * Crash reports: an uncaught exception caught by the handler the app installs is uploaded to the
 * backend stand-in when MainActivity next starts, and its file is gone; a report whose upload
 * fails stays for a later start.
 */
package de.p42.dashboard.data

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()
    private val app get() = backend.app
    private val file get() = File(app.filesDir, "fehlerberichte.jsonl")

    private fun crash() = Thread.getDefaultUncaughtExceptionHandler()!!
        .uncaughtException(Thread.currentThread(), IllegalStateException("kaputt"))

    @Test fun crashIsUploadedAtNextStart() {
        crash()
        assertTrue(file.exists())
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(10_000) { backend.stub.reports.isNotEmpty() && !file.exists() }
        }
        val report = backend.stub.reports.single()
        assertEquals("Absturz: java.lang.IllegalStateException: kaputt", report["message"]!!.jsonPrimitive.content)
        assertTrue("CrashReporterTest" in report["stack"]!!.jsonPrimitive.content)
    }

    @Test fun failedUploadKeepsTheReport() {
        crash()
        backend.stub.stop()
        runBlocking { CrashReporter.upload(app, app.api) }
        assertEquals(1, file.readLines().size)
        backend.stub.restart()
        runBlocking { CrashReporter.upload(app, app.api) }
        assertEquals(false, file.exists())
    }
}
