/*
 * Keeps a local mirror of the household from /api/haushalt in observable Compose state, a JSON
 * cache file and a queue of changes made without a connection. load and change both run under one
 * Mutex and send queued entries to the server in order before their own request. Successful server
 * answers replace the mirror and the cache. A failure with status 0 counts as offline: change then
 * applies the caller's optimistic edit and queues the request for later.
 */
package de.p42.dashboard.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement

/**
 * Client-Spiegel des Haushalts (/api/haushalt) inkl. Offline-Warteschlange.
 * Eine kleine Offline-Warteschlange (SharedPreferences) hält Änderungen ohne
 * Verbindung; sie wird beim nächsten Laden/Ändern in Reihenfolge auf den Server gespielt.
 */
class HouseholdStore(context: Context, private val api: Api) {
    private companion object { const val QUEUE = "warteschlange" }

    private val cacheFile = File(context.filesDir, "haushalt.json")
    private val prefs = context.getSharedPreferences("haushalt", Context.MODE_PRIVATE)
    private val mutex = Mutex()

    var data by mutableStateOf<Household?>(null); private set
    var error by mutableStateOf<String?>(null)
    var busy by mutableStateOf(false); private set
    var offline by mutableStateOf(false); private set
    /**
     * Initialised from the persisted queue, so the count of waiting changes survives a restart.
     */
    var pending by mutableIntStateOf(queue().size); private set

    /** Optionaler manueller Re-Render-Trigger (ergänzend zu Snapshot-Reads). */
    var onChange: (() -> Unit)? = null

    private fun queue(): List<PendingChange> {
        // A missing or unreadable stored queue yields an empty list, so corrupt JSON silently
        // drops all queued changes.
        return prefs.getString(QUEUE, null)?.let {
            runCatching {
                api.json.decodeFromString(ListSerializer(PendingChange.serializer()), it)
            }.getOrNull()
        } ?: emptyList()
    }

    private fun saveQueue(list: List<PendingChange>) {
        prefs.edit().putString(
            QUEUE,
            api.json.encodeToString(ListSerializer(PendingChange.serializer()), list)
        ).apply()
        // Updated on every save so the visible count always matches what is persisted.
        pending = list.size
    }

    private fun show(next: Household, text: String? = null) {
        data = next
        // The raw server text is written when available to avoid re-encoding. Cache write failures
        // are ignored, so the in-memory data can be newer than the file.
        try { cacheFile.writeText(text ?: api.json.encodeToString(Household.serializer(), next)) } catch (_: Throwable) {}
        onChange?.invoke()
    }

    fun loadCached() {
        // Only reads from disk when nothing is in memory, so fresher server data is never
        // overwritten by the cache.
        if (data != null) return
        data = try { api.json.decodeFromString(Household.serializer(), cacheFile.readText()) } catch (_: Throwable) { null }
    }

    /** Frisch vom Server laden; bei Netzfehler bleibt der Cache (offline = true). */
    suspend fun load() {
        mutex.withLock {
            loadCached()
            try {
                // Cleared before flush, so its count of refused entries stays visible.
                error = null
                flush() // ausstehende Offline-Änderungen zuerst
                val text = api.call("GET", "/api/haushalt")
                show(api.json.decodeFromString(Household.serializer(), text), text)
                offline = false
            } catch (e: ApiException) {
                if (e.status == 0) offline = true else error = e.message
            }
        }
    }

    /** Warteschlange in Reihenfolge übertragen. Bei Offline oder 401 wird der Fehler
     *  geworfen; ein server-seitig abgelehnter Eintrag wird verworfen. */
    private suspend fun flush() {
        var list = queue()
        var rejected = 0
        while (list.isNotEmpty()) {
            val head = list.first()
            try {
                val body = head.body?.let { api.json.parseToJsonElement(it) }
                // The stored body string is parsed back into JSON here, mirroring body?.toString()
                // when queuing.
                api.call(head.method, head.path, body)
            } catch (e: ApiException) {
                // Rethrowing keeps the head entry queued for a later retry. Any other status drops
                // it. For example, with three entries where the second gets a 409, rejected
                // becomes 1 and the queue ends empty.
                if (e.status == 0 || e.status == 401) throw e
                rejected++
            }
            list = list.drop(1)
            // Persisting after each entry means entries that were already sent are not replayed if
            // the loop stops early.
            saveQueue(list)
        }
        if (rejected > 0) error = "$rejected Offline-Änderung(en) ließen sich nicht übernehmen (inzwischen anders geändert)."
    }

    /**
     * Eine Mutation ausführen (Mutex + busy). [offlineChange] ist die OPTIMISTISCHE
     * Darstellung, die offline eingespielt wird. Liefert die frische Wahrheit oder
     * null (Fehler/Server = Wahrheit, Offline = in Warteschlange).
     */
    suspend fun change(
        method: String,
        path: String,
        body: JsonElement? = null,
        offlineChange: ((Household) -> Household)? = null,
    ): Household? = mutex.withLock {
        busy = true
        try {
            // Cleared before flush, so its count of refused entries stays visible.
            error = null
            // Queued changes go first, to keep their order. If flush throws with status 0, the
            // catch below queues this change behind them.
            if (pending > 0) flush()
            val text = api.call(method, path, body)
            val next = api.json.decodeFromString(Household.serializer(), text)
            show(next, text)
            offline = false
            return@withLock next
        } catch (e: ApiException) {
            if (e.status != 0) {
                // Server war erreichbar und hat AUSDRÜCKLICH abgelehnt → nie queuen.
                error = e.message
                return@withLock null
            }
            offline = true
            val current = data
            if (offlineChange != null && current != null) {
                // Appended to the freshly read queue, so earlier entries stay ahead of it.
                saveQueue(queue() + PendingChange(method, path, body?.toString()))
                show(offlineChange(current))
                error = null
            } else {
                error = "Ohne Verbindung nicht möglich – geht wieder, sobald der Server erreichbar ist."
            }
            return@withLock null
        } finally {
            busy = false
        }
    }

    fun clear() {
        data = null
        cacheFile.delete()
        // Also empties the queue, which resets pending to 0.
        saveQueue(emptyList())
        onChange?.invoke()
    }
}
