/*
 * Records uncaught crashes as JSON lines in an app-private file and later sends each buffered
 * report to the server. install wraps the default uncaught-exception handler so that it calls
 * record first and then hands the crash on to the previously installed handler. record appends one
 * encoded report per line. upload reads the file, posts each readable line, and rewrites the file
 * with only the lines whose post failed.
 */
package de.p42.dashboard.data

import android.content.Context
import android.os.Build
import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** App-weite Absturz-Erfassung. Jeder Absturz landet im Speicher als
 *  Fehlerbericht, der später hochgeladen wird. */
object CrashReporter {

    /**
     * One report per line, so an unreadable line is dropped on its own.
     */
    private const val FILE = "fehlerberichte.jsonl"

    @Serializable
    private data class Report(val message: String, val stack: String)

    private val json = Json { ignoreUnknownKeys = true }

    /** Registriert den Handler. */
    fun install(context: Context) {
        // The application context is kept because the handler lives for the whole process.
        val app = context.applicationContext
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching {
                record(app, "Absturz: ${throwable.javaClass.name}: ${throwable.message}",
                    throwable.stackTraceToString())
            }
            previous?.uncaughtException(thread, throwable)
        }
    }

    fun record(context: Context, message: String, stack: String = "") {
        // The stack is cut to its first 20,000 characters.
        File(context.filesDir, FILE)
            .appendText(json.encodeToString(Report(message, stack.take(20_000))) + "\n")
    }

    /** Lädt gepufferte Berichte hoch — bei Fehlern beim Hochladen bleiben
     *  sie in der Datei erhalten, unlesbare Zeilen werden verworfen. */
    suspend fun upload(context: Context, api: Api) {
        val file = File(context.filesDir, FILE)
        if (!file.exists()) return
        val lines = file.readLines().filter { it.isNotBlank() }
        // Keeps lines whose post threw. Undecodable lines return false and are dropped.
        val remaining = lines.filter { line ->
            val report = runCatching { json.decodeFromString<Report>(line) }.getOrNull()
                ?: return@filter false
            runCatching {
                api.call("POST", "/api/app/fehler", buildJsonObject {
                    put("version", "0.6.0 (9)")
                    put("android", "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
                    put("device", "${Build.MANUFACTURER} ${Build.MODEL}")
                    put("message", report.message)
                    put("stack", report.stack)
                })
            }.isFailure
        }
        // When every line was sent or dropped, the file is removed.
        if (remaining.isEmpty()) file.delete()
        else file.writeText(remaining.joinToString("\n", postfix = "\n"))
    }
}
