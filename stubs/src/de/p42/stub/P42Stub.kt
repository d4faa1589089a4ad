/*
 * Stand-in for the P42 JSON backend, which cannot be had for tests and local runs: a small JDK
 * HttpServer on 127.0.0.1 that answers every request the app makes (contract: api-contract.md)
 * from seeded data (p42-stub.json on the class path, from stubs/data), keeps that data in memory
 * and really changes it. It also serves the update file, the shipment lookup behind /api/track,
 * cover images under /uploads/ and Open Food Facts' product lookup (/api/v2/product/{code}).
 * Tests start it in-process on a free port; main() starts it standalone for the README.
 */
package de.p42.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

// ---- state records (the stub's own; shaped like the wire format where that is simple) ----
@Serializable private class SUser(val id: Int, val username: String, val displayName: String, val password: String, val isAdmin: Boolean = false)
@Serializable private class SCategory(val key: String, val name: String)
@Serializable private class SStore(val id: Int, var name: String, var categoryOrder: List<String> = emptyList())
@Serializable private class SList(
    val id: Int, var name: String, var members: List<Int> = emptyList(), val createdBy: Int,
    var categoryOrder: List<String> = emptyList(), val stores: MutableList<SStore> = mutableListOf(),
)
@Serializable private class SItem(
    val id: Int, val name: String, val list: String, val listId: Int, var quantity: Double, var unit: String,
    var checked: Boolean = false, var category: String = "sonstiges", var storeId: Int? = null,
)
@Serializable private class SMinimum(val listId: Int, var name: String, var unit: String, var minimum: Double)
@Serializable private class SColumn(val id: Int, val name: String, val color: String = "grau", val unlocks: Boolean = false, val done: Boolean = false)
@Serializable private class SProject(
    val id: Int, var name: String, var description: String = "", var completedAt: String? = null,
    var members: List<Int> = emptyList(), val createdBy: Int, val columns: List<SColumn> = emptyList(),
)
@Serializable private data class SCheck(val text: String, val done: Boolean = false)
@Serializable private data class SRepeat(val every: Int, val unit: String)
@Serializable private data class STask(
    val id: Int, val projectId: Int, var title: String, var description: String = "", var column: Int,
    var assignee: Int? = null, var priority: String = "mittel", var position: Double = 0.0,
    var doneAt: String? = null, var startOn: String? = null, var repeat: SRepeat? = null,
    var checklist: List<SCheck> = emptyList(), var requires: List<Int> = emptyList(), val createdBy: Int,
    var deleteAt: String? = null,
    /** Who made the task due today themselves (no "fällig" message for them). */
    @Transient var dueSetBy: Int? = null,
)
@Serializable private class SArticle(
    val id: String, val title: String, val description: String = "", val status: String = "aktiv",
    val cover: String? = null, val content: String = "", val updatedAt: String = "", val updatedBy: Int? = null,
    val boards: List<Int> = emptyList(),
)
@Serializable private class SCodeword(val id: Int, var code: String, var explanation: String, var updatedAt: String = "", var updatedBy: Int? = null)
@Serializable private class SShipment(
    val number: String, val candidates: List<JsonObject> = emptyList(), val carrier: String? = null,
    val status: String = "unknown", val statusDetail: String? = null, val eta: JsonObject? = null,
    val deliveredAt: String? = null, val origin: String? = null, val destination: String? = null,
    val events: List<JsonObject> = emptyList(),
)
@Serializable private class SRelease(val versionCode: Int, val versionName: String, var minVersionCode: Int = 0, val notes: String = "", val size: Int = 65536)
@Serializable private class Seed(
    val users: List<SUser>, val categories: List<SCategory>, val productCategories: Map<String, String>,
    val products: List<String> = emptyList(), val lists: List<SList>, val items: List<SItem>,
    val minimums: List<SMinimum>, val projects: List<SProject>, val tasks: List<STask>,
    val articles: List<SArticle>, val codewords: List<SCodeword>, val shipments: List<SShipment>,
    val release: SRelease, val foodFacts: Map<String, JsonObject>,
)

/** What someone did that others may be told about (GET /api/app/meldungen). */
private class Change(val time: Instant, val actor: Int, val taskId: Int? = null, val user: Int? = null, val listId: Int? = null, val name: String = "")
private class Fail(val status: Int, message: String) : Exception(message)
private class Resp(val status: Int, val bytes: ByteArray, val type: String = JSON_TYPE, val headers: Map<String, String> = emptyMap())
private class Req(val user: SUser?, val token: String?, val params: List<String>, val query: Map<String, String>, val body: JsonObject) {
    val me: SUser get() = user!!
    fun id(i: Int = 0): Int = params[i].toIntOrNull() ?: fail(404, "Nicht gefunden.")
}
private class Route(val method: String, pattern: String, val noLogin: Boolean, val handler: (Req) -> Any) {
    val regex = Regex(pattern.replace(Regex("\\{\\w+}"), "([^/]+)"))
}

private const val JSON_TYPE = "application/json; charset=utf-8"
private const val COOKIE = "p42_session"
private val PRIORITIES = listOf("hoch", "mittel", "niedrig")
private val REPEAT_UNITS = listOf("tag", "woche", "monat", "jahr")
private val RELATIVE = Regex("^(now|today)([+-]\\d+)([hdm]?)$")

private fun fail(status: Int, message: String): Nothing = throw Fail(status, message)
private fun round2(v: Double) = Math.round(v * 100.0) / 100.0
private fun stamp(plusDays: Long = 0) = Instant.now().truncatedTo(ChronoUnit.SECONDS).plus(plusDays, ChronoUnit.DAYS).toString()
private fun JsonObject.str(k: String) = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
private fun JsonObject.num(k: String) = str(k)?.toDoubleOrNull()
private fun JsonObject.int(k: String) = num(k)?.toInt()
private fun JsonObject.bool(k: String) = str(k)?.toBooleanStrictOrNull()
private fun JsonObject.ints(k: String) = (this[k] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.content?.toDoubleOrNull()?.toInt() }
private fun JsonObject.text(k: String, what: String) = str(k)?.trim().orEmpty().ifEmpty { fail(400, "$what fehlt.") }

/**
 * The backend stand-in. [start] it (port 0 = a free one), point the app at [url], [stop] it.
 * All state lives in memory, seeded anew for each instance.
 */
class P42Stub {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val lock = Any()
    private val seed: Seed = json.decodeFromJsonElement(
        resolve(json.parseToJsonElement(P42Stub::class.java.getResource("/p42-stub.json")!!.readText())),
    )
    private val users = seed.users
    private val categories = seed.categories
    private val productCategories = LinkedHashMap(seed.productCategories)
    private val products = (seed.products + seed.productCategories.keys).distinct().toMutableList()
    private val lists = seed.lists.toMutableList()
    private val items = seed.items.toMutableList()
    private val minimums = seed.minimums.toMutableList()
    private val projects = seed.projects.toMutableList()
    private val tasks = seed.tasks.toMutableList()
    private val articles = seed.articles
    private val codewords = seed.codewords.toMutableList()
    private val shipments = seed.shipments
    private val release = seed.release
    private val foodFacts = seed.foodFacts
    private val sessions = HashMap<String, Int>()
    private val changes = mutableListOf<Change>()
    private val lookedUp = HashSet<String>()
    private val reportList = mutableListOf<JsonObject>()
    private var nextId = 1000
    private val releaseFile = releaseBytes()
    private val releaseSha = MessageDigest.getInstance("SHA-256").digest(releaseFile).joinToString("") { "%02x".format(it) }
    private val pool = Executors.newCachedThreadPool { Thread(it, "p42-stub").apply { isDaemon = true } }
    @Volatile private var server: HttpServer? = null

    init {
        lists.forEach { if (it.categoryOrder.isEmpty()) it.categoryOrder = categoryKeys() }
    }

    /** The port it listens on (0 before the first start). */
    var port: Int = 0
        private set

    /** Base URL for the app's login, e.g. "http://127.0.0.1:8042". */
    val url: String get() = "http://127.0.0.1:$port"

    /** Crash reports received through POST /api/app/fehler (body plus "user"). */
    val reports: List<JsonObject> get() = synchronized(lock) { reportList.toList() }

    /** Lowest version code the app may still run; above the app's 9 the update is required. */
    var minVersionCode: Int
        get() = release.minVersionCode
        set(value) { release.minVersionCode = value }

    /** Serves the update file with its last byte changed (same size, other checksum), as a damaged transfer would. */
    @Volatile var damagedDownload = false

    /** Starts listening on 127.0.0.1:[port] (0 = any free port). */
    fun start(port: Int = 0): P42Stub {
        check(server == null) { "P42Stub läuft schon auf $url" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.createContext("/") { serve(it) }
        s.executor = pool
        s.start()
        server = s
        this.port = s.address.port
        return this
    }

    /** Stops listening; the data stays, so [restart] goes on where it was. */
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Stops (if running) and listens again on the same port with the same data. */
    fun restart(): P42Stub {
        stop()
        return start(port)
    }

    /** Household items (any list, any user) whose name equals [name], ignoring case, as wire JSON. */
    fun findItems(name: String): List<JsonObject> = synchronized(lock) {
        items.filter { it.name.equals(name, ignoreCase = true) }.map { enc(it).jsonObject }
    }

    /** Kanban tasks whose title equals [title], ignoring case, as wire JSON. */
    fun findTasks(title: String): List<JsonObject> = synchronized(lock) {
        tasks.filter { it.title.equals(title, ignoreCase = true) }.map(::taskJson)
    }

    /**
     * Performs a request as [username] without HTTP (for "changed by someone else"), e.g.
     * asUser("ben", "POST", "/api/haushalt/items", """{"list":"einkauf","listId":1,"name":"Eier","quantity":6,"unit":"stk"}""").
     * Returns the answer's body; throws IllegalStateException on a 4xx/5xx answer.
     */
    fun asUser(username: String, method: String, path: String, body: String? = null): String = synchronized(lock) {
        val user = users.firstOrNull { it.username == username } ?: error("Unbekannter Benutzer $username")
        val res = dispatch(method, path.substringBefore('?'), path.substringAfter('?', "").ifEmpty { null }, body.orEmpty(), null, user)
        val text = res.bytes.decodeToString()
        check(res.status < 400) { "$method $path als $username: ${res.status} $text" }
        text
    }

    // ---- HTTP ----

    private fun serve(ex: HttpExchange) {
        val resp = try {
            val body = ex.requestBody.readBytes().decodeToString()
            val token = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
                .firstOrNull { it.startsWith("$COOKIE=") }?.substringAfter('=')
            synchronized(lock) { dispatch(ex.requestMethod, ex.requestURI.rawPath, ex.requestURI.rawQuery, body, token) }
        } catch (e: Exception) {
            errorResp(500, "Interner Fehler: $e")
        }
        resp.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.set("Content-Type", resp.type)
        ex.sendResponseHeaders(resp.status, if (resp.bytes.isEmpty()) -1 else resp.bytes.size.toLong())
        ex.responseBody.use { it.write(resp.bytes) }
    }

    private fun errorResp(status: Int, message: String) =
        Resp(status, buildJsonObject { put("error", message) }.toString().toByteArray())

    private fun dispatch(method: String, rawPath: String, rawQuery: String?, bodyText: String, token: String?, asUser: SUser? = null): Resp {
        val user = asUser ?: token?.let { sessions[it] }?.let { id -> users.first { it.id == id } }
        return try {
            purge()
            var pathKnown = false
            for (route in routes) {
                val m = route.regex.matchEntire(rawPath) ?: continue
                pathKnown = true
                if (route.method != method) continue
                if (!route.noLogin && user == null) fail(401, "Nicht angemeldet.")
                val body = if (bodyText.isBlank()) JsonObject(emptyMap())
                    else json.parseToJsonElement(bodyText) as? JsonObject ?: fail(400, "JSON-Objekt erwartet.")
                val query = rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
                    .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8) }
                val params = m.groupValues.drop(1).map { URLDecoder.decode(it, Charsets.UTF_8) }
                val result = route.handler(Req(user, token, params, query, body))
                return if (result is Resp) result else Resp(200, result.toString().toByteArray())
            }
            when {
                user == null -> fail(401, "Nicht angemeldet.")
                pathKnown -> fail(405, "Methode nicht erlaubt.")
                else -> fail(404, "Nicht gefunden.")
            }
        } catch (e: Fail) {
            errorResp(e.status, e.message ?: "")
        } catch (e: IllegalArgumentException) { // also kotlinx.serialization's errors
            errorResp(400, "Ungültige Eingabe: ${e.message?.lineSequence()?.first()}")
        } catch (e: DateTimeException) {
            errorResp(400, "Ungültiges Datum.")
        }
    }

    private val routes: List<Route> = buildList {
        fun on(method: String, pattern: String, noLogin: Boolean = false, handler: (Req) -> Any) =
            add(Route(method, pattern, noLogin, handler))

        // ---- Anmeldung ----
        on("POST", "/api/auth/login", noLogin = true) { r ->
            val name = r.body.str("username")?.trim().orEmpty()
            val u = users.firstOrNull { it.username.equals(name, ignoreCase = true) && it.password == r.body.str("password") }
                ?: fail(401, "Benutzername oder Passwort falsch.")
            val token = UUID.randomUUID().toString().replace("-", "")
            sessions[token] = u.id
            Resp(200, userJson(u).toString().toByteArray(), headers = mapOf("Set-Cookie" to "$COOKIE=$token; Path=/; HttpOnly; SameSite=Lax"))
        }
        on("GET", "/api/auth/status", noLogin = true) { r -> buildJsonObject { put("user", r.user?.let(::userJson) ?: JsonNull) } }
        on("POST", "/api/auth/logout") { r ->
            sessions.remove(r.token)
            Resp(200, "{}".toByteArray(), headers = mapOf("Set-Cookie" to "$COOKIE=; Path=/; Max-Age=0"))
        }

        // ---- Haushalt ----
        on("GET", "/api/haushalt") { r -> household(r.me) }
        on("POST", "/api/haushalt/items") { r ->
            val b = r.body
            val kind = b.str("list") ?: "einkauf"
            if (kind != "einkauf" && kind != "vorrat") fail(400, "Unbekannte Liste „$kind“.")
            val l = listFor(r.me, b.int("listId") ?: fail(400, "listId fehlt."))
            val name = b.text("name", "Name")
            val quantity = b.num("quantity") ?: 1.0
            if (quantity <= 0) fail(400, "Die Menge muss größer als 0 sein.")
            addItem(r.me.id, kind, l.id, name, quantity, b.str("unit") ?: "stk")
            household(r.me)
        }
        on("PATCH", "/api/haushalt/items/{id}") { r ->
            val item = itemFor(r.me, r.id())
            val b = r.body
            val quantity = b.num("quantity")?.also { if (it < 0) fail(400, "Die Menge darf nicht negativ sein.") }
            val store = if ("storeId" !in b) item.storeId else b.int("storeId")?.also { s ->
                if (lists.first { it.id == item.listId }.stores.none { it.id == s }) fail(400, "Unbekannter Laden.")
            }
            val category = b.str("category")?.also { c -> if (categories.none { it.key == c }) fail(400, "Unbekannte Kategorie.") }
            b.bool("checked")?.let { item.checked = it }
            quantity?.let { item.quantity = round2(it) }
            b.str("unit")?.let { item.unit = it }
            item.storeId = store
            category?.let { c ->
                item.category = c
                productCategories.keys.removeIf { it.equals(item.name, ignoreCase = true) }
                productCategories[item.name] = c
            }
            household(r.me)
        }
        on("DELETE", "/api/haushalt/items/{id}") { r ->
            items.remove(itemFor(r.me, r.id()))
            household(r.me)
        }
        on("POST", "/api/haushalt/items/{id}/aufgebraucht") { r ->
            val item = itemFor(r.me, r.id())
            items.remove(item)
            addItem(r.me.id, "einkauf", item.listId, item.name, 1.0, item.unit)
            household(r.me)
        }
        on("POST", "/api/haushalt/listen/{id}/einkauf-beenden") { r ->
            val l = listFor(r.me, r.id())
            val bought = items.filter { it.listId == l.id && it.list == "einkauf" && it.checked }
            items.removeAll(bought)
            bought.forEach { addItem(r.me.id, "vorrat", l.id, it.name, it.quantity, it.unit, it.category) }
            household(r.me)
        }
        on("POST", "/api/haushalt/listen/{id}/vorrat-leeren") { r ->
            val l = listFor(r.me, r.id())
            items.removeAll { it.listId == l.id && it.list == "vorrat" }
            for (m in minimums.filter { it.listId == l.id }) {
                val onList = items.any { it.listId == l.id && it.list == "einkauf" && it.name.equals(m.name, ignoreCase = true) }
                if (!onList) addItem(r.me.id, "einkauf", l.id, m.name, m.minimum, m.unit)
            }
            household(r.me)
        }
        on("PUT", "/api/haushalt/mindestbestand") { r ->
            val b = r.body
            val l = listFor(r.me, b.int("listId") ?: fail(400, "listId fehlt."))
            val name = b.text("name", "Name")
            val unit = b.str("unit") ?: "stk"
            val minimum = b.num("minimum") ?: 0.0
            val old = minimums.firstOrNull { it.listId == l.id && it.unit == unit && it.name.equals(name, ignoreCase = true) }
            when {
                minimum <= 0 -> minimums.remove(old)
                old != null -> { old.name = name; old.minimum = round2(minimum) }
                else -> minimums += SMinimum(l.id, name, unit, round2(minimum))
            }
            household(r.me)
        }
        on("POST", "/api/haushalt/listen") { r ->
            val l = SList(nextId++, r.body.text("name", "Name"), memberIds(r.body, r.me.id), r.me.id, categoryKeys())
            lists += l
            household(r.me, created = l.id)
        }
        on("PUT", "/api/haushalt/listen/{id}") { r ->
            val l = manageableList(r.me, r.id())
            val name = r.body.str("name")?.trim()?.ifEmpty { fail(400, "Name fehlt.") }
            name?.let { l.name = it }
            if ("members" in r.body) l.members = memberIds(r.body, l.createdBy)
            household(r.me)
        }
        on("DELETE", "/api/haushalt/listen/{id}") { r ->
            val l = manageableList(r.me, r.id())
            lists.remove(l)
            items.removeAll { it.listId == l.id }
            minimums.removeAll { it.listId == l.id }
            household(r.me)
        }
        on("POST", "/api/haushalt/listen/{id}/laeden") { r ->
            val l = listFor(r.me, r.id())
            l.stores += SStore(nextId++, r.body.text("name", "Name"), categoryKeys())
            household(r.me)
        }
        // Not in the contract: rename a store or change its category order.
        on("PUT", "/api/haushalt/laeden/{id}") { r ->
            val (_, store) = storeFor(r.me, r.id())
            r.body.str("name")?.trim()?.takeIf { it.isNotEmpty() }?.let { store.name = it }
            (r.body["categoryOrder"] as? JsonArray)?.let { order ->
                val keys = order.mapNotNull { (it as? JsonPrimitive)?.content }.filter { k -> categories.any { it.key == k } }.distinct()
                store.categoryOrder = keys + (categoryKeys() - keys.toSet())
            }
            household(r.me)
        }
        on("DELETE", "/api/haushalt/laeden/{id}") { r ->
            val (l, store) = storeFor(r.me, r.id())
            l.stores.remove(store)
            items.filter { it.storeId == store.id }.forEach { it.storeId = null }
            household(r.me)
        }

        // ---- Kanban ----
        on("GET", "/api/kanban") { r -> overview(r.me) }
        on("POST", "/api/kanban/projekte") { r ->
            val p = SProject(
                nextId++, r.body.text("name", "Name"), r.body.str("description").orEmpty().trim(), null,
                memberIds(r.body, r.me.id), r.me.id,
                listOf(
                    SColumn(nextId++, "Offen", "grau"),
                    SColumn(nextId++, "In Arbeit", "gelb", unlocks = true),
                    SColumn(nextId++, "Erledigt", "gruen", done = true),
                ),
            )
            projects += p
            overview(r.me, created = p.id)
        }
        on("GET", "/api/kanban/projekte/{id}") { r -> board(r.me, projectFor(r.me, r.id())) }
        on("PUT", "/api/kanban/projekte/{id}") { r ->
            val p = manageableProject(r.me, r.id())
            r.body.str("name")?.trim()?.let { p.name = it.ifEmpty { fail(400, "Name fehlt.") } }
            r.body.str("description")?.let { p.description = it.trim() }
            if ("members" in r.body) p.members = memberIds(r.body, p.createdBy)
            // Not in the contract: {"completed": true|false} closes or reopens the project.
            r.body.bool("completed")?.let { p.completedAt = if (it) p.completedAt ?: stamp() else null }
            board(r.me, p)
        }
        on("DELETE", "/api/kanban/projekte/{id}") { r ->
            val p = manageableProject(r.me, r.id())
            projects.remove(p)
            tasks.removeAll { it.projectId == p.id }
            buildJsonObject { }
        }
        on("POST", "/api/kanban/projekte/{id}/aufgaben") { r ->
            val p = projectFor(r.me, r.id())
            val t = STask(nextId++, p.id, "", column = p.columns.first().id, createdBy = r.me.id)
            editTask(r.me, p, t, r.body)
            moveTo(p, t, r.body.int("column") ?: p.columns.first().id, isNew = true)
            tasks += t
            noteAssignment(r.me, null, t)
            board(r.me, p)
        }
        on("PUT", "/api/kanban/aufgaben/{id}") { r ->
            val (p, old) = taskFor(r.me, r.id())
            val t = old.copy()
            editTask(r.me, p, t, r.body)
            r.body.int("column")?.let { moveTo(p, t, it) }
            replace(t)
            noteAssignment(r.me, old, t)
            board(r.me, p)
        }
        on("DELETE", "/api/kanban/aufgaben/{id}") { r ->
            val (p, t) = taskFor(r.me, r.id())
            tasks.remove(t)
            board(r.me, p)
        }
        on("POST", "/api/kanban/aufgaben/{id}/verschieben") { r ->
            val (p, old) = taskFor(r.me, r.id())
            val t = old.copy()
            moveTo(p, t, r.body.int("column") ?: fail(400, "Spalte fehlt."))
            replace(t)
            board(r.me, p)
        }
        on("POST", "/api/kanban/aufgaben/{id}/starten") { r ->
            val (p, t) = taskFor(r.me, r.id())
            t.startOn = LocalDate.now().toString()
            t.dueSetBy = r.me.id
            board(r.me, p)
        }
        on("POST", "/api/kanban/aufgaben/{id}/wiederherstellen") { r ->
            val (p, old) = taskFor(r.me, r.id())
            if (old.doneAt == null) fail(400, "Die Aufgabe ist nicht im Archiv.")
            val t = old.copy()
            t.doneAt = null
            t.deleteAt = null
            t.column = p.columns.first().id
            t.position = endOf(p, t.column, t.id)
            replace(t)
            board(r.me, p)
        }

        // ---- Projekte / Katalog ----
        on("GET", "/api/projects") { r ->
            JsonArray(articles.sortedByDescending { it.updatedAt }.map { JsonObject(articleJson(r.me, it) - "content") })
        }
        on("GET", "/api/projects/{id}") { r ->
            articleJson(r.me, articles.firstOrNull { it.id == r.params[0] } ?: fail(404, "Artikel nicht gefunden."))
        }
        on("GET", "/uploads/{file}", noLogin = true) { r ->
            val file = r.params[0]
            if (articles.none { it.cover == file }) fail(404, "Datei nicht gefunden.")
            Resp(200, png(96, 54, 0xFF2D6F xor (file.hashCode() and 0x3F3F3F)), "image/png")
        }
        on("GET", "/api/katalog") { r -> katalog(r.me) }
        on("POST", "/api/katalog") { r ->
            adminOnly(r.me)
            val code = r.body.text("code", "Codewort")
            checkUnique(code, 0)
            codewords += SCodeword(nextId++, code, r.body.text("explanation", "Erklärung"), stamp(), r.me.id)
            katalog(r.me)
        }
        on("PUT", "/api/katalog/{id}") { r ->
            adminOnly(r.me)
            val c = codewords.firstOrNull { it.id == r.id() } ?: fail(404, "Codewort nicht gefunden.")
            val code = r.body.text("code", "Codewort")
            checkUnique(code, c.id)
            c.code = code
            c.explanation = r.body.text("explanation", "Erklärung")
            c.updatedAt = stamp()
            c.updatedBy = r.me.id
            katalog(r.me)
        }
        on("DELETE", "/api/katalog/{id}") { r ->
            adminOnly(r.me)
            if (!codewords.removeIf { it.id == r.id() }) fail(404, "Codewort nicht gefunden.")
            katalog(r.me)
        }

        // ---- Start ----
        on("GET", "/api/track") { r -> track(r.query["number"].orEmpty()) }

        // ---- App ----
        on("GET", "/api/app/meldungen") { r -> meldungen(r.me, r.query["seit"]?.takeIf { it.isNotBlank() }) }
        on("POST", "/api/app/fehler") { r ->
            reportList += JsonObject(r.body + ("user" to JsonPrimitive(r.me.username)))
            buildJsonObject { }
        }
        on("GET", "/api/app/version") { _ ->
            buildJsonObject {
                put("versionCode", release.versionCode)
                put("versionName", release.versionName)
                put("minVersionCode", release.minVersionCode)
                put("notes", release.notes)
                put("url", "/api/app/apk/${release.versionCode}")
                put("sha256", releaseSha)
                put("size", releaseFile.size)
            }
        }
        on("GET", "/api/app/apk/{code}") { r ->
            if (r.id() != release.versionCode) fail(404, "Version nicht gefunden.")
            val bytes = if (damagedDownload) releaseFile.copyOf().also { it[it.size - 1] = (it.last() + 1).toByte() } else releaseFile
            // The content type names an Android package, but the bytes are the zip from
            // releaseBytes, which has no manifest and no signature. A size and SHA-256 check on
            // the download can pass, yet Android's package installer would refuse to install the
            // file.
            Resp(200, bytes, "application/vnd.android.package-archive")
        }

        // ---- Open Food Facts ----
        on("GET", "/api/v2/product/{code}", noLogin = true) { r ->
            val product = foodFacts[r.params[0]]
                ?: return@on Resp(404, """{"status":0,"status_verbose":"product not found"}""".toByteArray())
            val fields = r.query["fields"]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
            // Only codes seeded in foodFacts are found here, whereas Open Food Facts looks codes
            // up in its own shared product database. The product object is the seeded JSON as it
            // stands, cut down to the keys named in fields when that parameter is given.
            buildJsonObject {
                put("code", r.params[0])
                put("status", 1)
                put("status_verbose", "product found")
                put("product", if (fields == null) product else JsonObject(product.filterKeys { it in fields }))
            }
        }
    }

    // ---- Haushalt helpers ----

    private fun categoryKeys() = categories.map { it.key }

    private fun visibleLists(u: SUser) = lists.filter { u.id in it.members || it.createdBy == u.id }

    private fun listFor(u: SUser, id: Int) = visibleLists(u).firstOrNull { it.id == id } ?: fail(404, "Liste nicht gefunden.")

    private fun manageableList(u: SUser, id: Int) = listFor(u, id).also {
        if (it.createdBy != u.id && !u.isAdmin) fail(403, "Nur wer die Liste angelegt hat, darf sie ändern.")
    }

    private fun itemFor(u: SUser, id: Int): SItem {
        val mine = visibleLists(u).map { it.id }
        return items.firstOrNull { it.id == id && it.listId in mine } ?: fail(404, "Eintrag nicht gefunden.")
    }

    private fun storeFor(u: SUser, id: Int): Pair<SList, SStore> {
        for (l in visibleLists(u)) l.stores.firstOrNull { it.id == id }?.let { return l to it }
        fail(404, "Laden nicht gefunden.")
    }

    private fun memberIds(b: JsonObject, creator: Int) =
        ((b.ints("members") ?: emptyList()).filter { id -> users.any { it.id == id } } + creator).distinct()

    /** Adds like OfflineChanges.add: same list, listId, unit and name (ignoring case) merge. */
    private fun addItem(actor: Int, kind: String, listId: Int, name: String, quantity: Double, unit: String, category: String? = null) {
        val same = items.firstOrNull { it.listId == listId && it.list == kind && it.unit == unit && it.name.equals(name, ignoreCase = true) }
        if (same != null) {
            same.quantity = round2(same.quantity + quantity)
            same.checked = false
        } else {
            val cat = category ?: productCategories.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value ?: "sonstiges"
            items += SItem(nextId++, name, kind, listId, round2(quantity), unit, category = cat)
        }
        if (products.none { it.equals(name, ignoreCase = true) }) products += name
        if (kind == "einkauf") changes += Change(Instant.now(), actor, listId = listId, name = same?.name ?: name)
    }

    private fun household(u: SUser, created: Int? = null): JsonObject {
        val mine = visibleLists(u)
        val ids = mine.map { it.id }.toSet()
        return buildJsonObject {
            put("items", enc(items.filter { it.listId in ids }))
            put("lists", JsonArray(mine.map { l ->
                enc(l, "createdBy" to person(l.createdBy), "canManage" to JsonPrimitive(l.createdBy == u.id || u.isAdmin))
            }))
            put("products", JsonArray(products.sortedBy { it.lowercase() }.map { JsonPrimitive(it) }))
            put("productCategories", JsonObject(productCategories.mapValues { JsonPrimitive(it.value) }))
            put("categories", enc(categories))
            put("minimums", enc(minimums.filter { it.listId in ids }))
            put("users", people())
            put("shareable", people(except = u.id))
            created?.let { put("created", it) }
        }
    }

    // ---- Kanban helpers ----

    private fun canSee(u: SUser, p: SProject) = u.isAdmin || isMember(u, p)

    private fun isMember(u: SUser, p: SProject) = u.id in p.members || p.createdBy == u.id

    private fun projectFor(u: SUser, id: Int) = projects.firstOrNull { it.id == id && canSee(u, it) } ?: fail(404, "Projekt nicht gefunden.")

    private fun manageableProject(u: SUser, id: Int) = projectFor(u, id).also {
        if (it.createdBy != u.id && !u.isAdmin) fail(403, "Nur wer das Projekt angelegt hat, darf es ändern.")
    }

    private fun taskFor(u: SUser, id: Int): Pair<SProject, STask> {
        val t = tasks.firstOrNull { it.id == id } ?: fail(404, "Aufgabe nicht gefunden.")
        return projectFor(u, t.projectId) to t
    }

    private fun replace(t: STask) {
        tasks[tasks.indexOfFirst { it.id == t.id }] = t
    }

    private fun isPlanned(t: STask) = t.doneAt == null && t.startOn != null && LocalDate.parse(t.startOn) > LocalDate.now()

    private fun isBlocked(t: STask) = t.requires.any { id -> tasks.firstOrNull { it.id == id }?.let { it.doneAt == null } == true }

    private fun endOf(p: SProject, column: Int, except: Int) =
        (tasks.filter { it.projectId == p.id && it.column == column && it.id != except }.maxOfOrNull { it.position } ?: 0.0) + 1

    /** Archived tasks whose deleteAt has passed are gone for good. */
    private fun purge() {
        val now = Instant.now()
        tasks.removeAll { it.deleteAt != null && Instant.parse(it.deleteAt) < now }
    }

    /** Title, description, assignee, priority, checklist, requires, startOn, repeat from a request body. */
    private fun editTask(u: SUser, p: SProject, t: STask, b: JsonObject) {
        b.str("title")?.let { t.title = it.trim() }
        if (t.title.isBlank()) fail(400, "Titel fehlt.")
        b.str("description")?.let { t.description = it }
        if ("assignee" in b) t.assignee = b.int("assignee")?.also { a -> if (users.none { it.id == a }) fail(400, "Unbekannte Person.") }
        b.str("priority")?.let { t.priority = if (it in PRIORITIES) it else "mittel" }
        b["checklist"]?.takeIf { it !is JsonNull }?.let { list ->
            t.checklist = json.decodeFromJsonElement<List<SCheck>>(list).filter { it.text.isNotBlank() }
        }
        if ("requires" in b) {
            t.requires = (b.ints("requires") ?: emptyList()).distinct()
                .filter { id -> id != t.id && tasks.any { it.id == id && it.projectId == p.id } }
        }
        if ("startOn" in b) {
            val day = b.str("startOn")?.takeIf { it.isNotBlank() }?.let { LocalDate.parse(it.take(10)) }
            if (day?.toString() != t.startOn) t.dueSetBy = u.id
            t.startOn = day?.toString()
        }
        if ("repeat" in b) {
            t.repeat = (b["repeat"] as? JsonObject)?.let { json.decodeFromJsonElement<SRepeat>(it) }?.also {
                if (it.every < 1 || it.unit !in REPEAT_UNITS) fail(400, "Ungültige Wiederholung.")
            }
        }
    }

    /** Moves [t] into column [columnId] under the rules of the contract (blocked, done, repeat). */
    private fun moveTo(p: SProject, t: STask, columnId: Int, isNew: Boolean = false) {
        val col = p.columns.firstOrNull { it.id == columnId } ?: fail(400, "Unbekannte Spalte.")
        if (!isNew && col.id == t.column) return
        if (isBlocked(t) && (col.unlocks || col.done)) fail(409, "Wartet noch auf andere Aufgaben.")
        t.position = endOf(p, col.id, t.id)
        t.column = col.id
        if (!col.done) {
            t.doneAt = null
            t.deleteAt = null
        } else if (t.doneAt == null) {
            t.doneAt = stamp()
            t.deleteAt = stamp(plusDays = 30)
            t.repeat?.let { rep ->
                val today = LocalDate.now()
                val next = when (rep.unit) {
                    "tag" -> today.plusDays(rep.every.toLong())
                    "woche" -> today.plusWeeks(rep.every.toLong())
                    "monat" -> today.plusMonths(rep.every.toLong())
                    else -> today.plusYears(rep.every.toLong())
                }
                val first = p.columns.first().id
                tasks += t.copy(
                    id = nextId++, column = first, position = endOf(p, first, -1), doneAt = null, deleteAt = null,
                    startOn = next.toString(), checklist = t.checklist.map { it.copy(done = false) }, dueSetBy = null,
                )
            }
        }
    }

    private fun noteAssignment(actor: SUser, old: STask?, t: STask) {
        val a = t.assignee ?: return
        if (a != actor.id && a != old?.assignee) changes += Change(Instant.now(), actor.id, taskId = t.id, user = a)
    }

    private fun taskJson(t: STask) = enc(t, "blocked" to JsonPrimitive(isBlocked(t)), "createdBy" to person(t.createdBy)).jsonObject

    private fun projectJson(u: SUser, p: SProject) = enc(
        p,
        "columns" to JsonArray(p.columns.map { c ->
            enc(c, "count" to JsonPrimitive(tasks.count { it.projectId == p.id && it.column == c.id && !isPlanned(it) }))
        }),
        "members" to JsonArray((p.members + p.createdBy).distinct().map { JsonPrimitive(it) }),
        "createdBy" to person(p.createdBy),
        "canManage" to JsonPrimitive(p.createdBy == u.id || u.isAdmin),
    )

    private fun overview(u: SUser, created: Int? = null) = buildJsonObject {
        put("projects", JsonArray(projects.filter { canSee(u, it) }.sortedBy { it.completedAt != null }.map { projectJson(u, it) }))
        put("users", people())
        put("shareable", people(except = u.id))
        created?.let { put("id", it) }
    }

    private fun board(u: SUser, p: SProject) = buildJsonObject {
        val all = tasks.filter { it.projectId == p.id }.sortedBy { it.position }
        put("project", projectJson(u, p))
        put("tasks", JsonArray(all.filter { it.doneAt == null && !isPlanned(it) }.map(::taskJson)))
        put("planned", JsonArray(all.filter(::isPlanned).sortedBy { it.startOn }.map(::taskJson)))
        put("archived", JsonArray(all.filter { it.doneAt != null }.sortedByDescending { it.doneAt }.map(::taskJson)))
        put("people", JsonArray((p.members + p.createdBy).distinct().map(::person)))
        put("users", people())
        put("shareable", people(except = u.id))
    }

    // ---- Projekte, Katalog, Tracking, Meldungen ----

    private fun articleJson(u: SUser, a: SArticle) = enc(
        a,
        "updatedBy" to person(a.updatedBy),
        "boards" to JsonArray(a.boards.mapNotNull { id ->
            projects.firstOrNull { it.id == id && canSee(u, it) }?.let { buildJsonObject { put("id", it.id); put("name", it.name) } }
        }),
    ).jsonObject

    private fun adminOnly(u: SUser) {
        if (!u.isAdmin) fail(403, "Der Katalog ist nur für Admins.")
    }

    private fun katalog(u: SUser): JsonArray {
        adminOnly(u)
        return JsonArray(codewords.sortedBy { it.code.lowercase() }.map { enc(it, "updatedBy" to person(it.updatedBy)) })
    }

    private fun checkUnique(code: String, id: Int) {
        if (codewords.any { it.id != id && it.code.equals(code, ignoreCase = true) }) fail(409, "Das Codewort „$code“ gibt es schon.")
    }

    /** First lookup of a known number: "pending"; later: the stored data; unknown: "notfound". */
    private fun track(input: String): JsonObject {
        val number = input.replace(Regex("\\s+"), "").uppercase().ifEmpty { fail(400, "Sendungsnummer fehlt.") }
        val s = shipments.firstOrNull { it.number.equals(number, ignoreCase = true) }
        val base = mapOf(
            "number" to JsonPrimitive(number),
            "universalLink" to JsonPrimitive("https://t.17track.net/de#nums=$number"),
            "source" to JsonPrimitive("17track"),
            "configured" to JsonPrimitive(true),
            "errors" to JsonArray(emptyList()),
        )
        return when {
            s == null -> JsonObject(base + ("status" to JsonPrimitive("notfound")))
            lookedUp.add(number) -> JsonObject(base + mapOf("candidates" to JsonArray(s.candidates), "status" to JsonPrimitive("pending")))
            else -> JsonObject(enc(s).jsonObject + base)
        }
    }

    /**
     * What OTHER users did since [seit] that concerns [u]: tasks assigned to u, planned tasks of
     * u's projects that came due, items put on lists u shares (one message per list).
     */
    private fun meldungen(u: SUser, seit: String?): JsonObject {
        val now = Instant.now()
        val since = seit?.let { runCatching { Instant.parse(it) }.getOrElse { _ -> OffsetDateTime.parse(it).toInstant() } }
        val recent = changes.filter { it.actor != u.id && (since == null || it.time > since) }
        val out = LinkedHashMap<String, JsonObject>()
        fun add(kind: String, key: String, title: String, text: String, projectId: Int? = null, listId: Int? = null) {
            out[key] = buildJsonObject {
                put("kind", kind); put("key", key); put("title", title); put("text", text)
                projectId?.let { put("projectId", it) }
                listId?.let { put("listId", it) }
            }
        }
        for (c in recent.filter { it.taskId != null && it.user == u.id }) {
            val t = tasks.firstOrNull { it.id == c.taskId && it.assignee == u.id && it.doneAt == null } ?: continue
            val p = projects.first { it.id == t.projectId }
            add("kanban", "task-${t.id}", "Neue Aufgabe: ${t.title}", "${nameOf(c.actor)} hat dir „${t.title}“ in ${p.name} zugeteilt.", projectId = p.id)
        }
        val today = LocalDate.now()
        val from = since?.atZone(ZoneId.systemDefault())?.toLocalDate() ?: today
        for (t in tasks) {
            val p = projects.first { it.id == t.projectId }
            val day = t.startOn?.let { LocalDate.parse(it) } ?: continue
            if (t.doneAt != null || !isMember(u, p) || t.dueSetBy == u.id || day > today || day < from) continue
            add("kanban", "faellig-${t.id}-$day", "Fällig: ${t.title}", "Ab heute dran im Projekt ${p.name}.", projectId = p.id)
        }
        for ((listId, cs) in recent.filter { it.listId != null }.groupBy { it.listId!! }) {
            val l = visibleLists(u).firstOrNull { it.id == listId } ?: continue
            val text = cs.groupBy { it.actor }.entries.joinToString(" · ") { (actor, xs) ->
                "${nameOf(actor)}: ${xs.map { it.name }.distinct().joinToString(", ")}"
            }
            add("einkauf", "einkauf-$listId", "Einkaufsliste „${l.name}“", text, listId = listId)
        }
        return buildJsonObject {
            put("now", now.toString())
            put("items", JsonArray(out.values.toList()))
        }
    }

    // ---- small helpers ----

    private fun nameOf(id: Int) = users.firstOrNull { it.id == id }?.displayName ?: "Jemand"

    private fun person(id: Int?): JsonElement = users.firstOrNull { it.id == id }
        ?.let { buildJsonObject { put("id", it.id); put("name", it.displayName) } } ?: JsonNull

    private fun people(except: Int? = null) = JsonArray(users.filter { it.id != except }.map { person(it.id) })

    private fun userJson(u: SUser) = buildJsonObject {
        put("id", u.id); put("username", u.username); put("displayName", u.displayName); put("isAdmin", u.isAdmin)
    }

    private inline fun <reified T> enc(value: T, vararg extra: Pair<String, JsonElement>): JsonElement {
        val e = json.encodeToJsonElement(value)
        return if (extra.isEmpty()) e else JsonObject(e.jsonObject + extra)
    }

    /** Seed strings "now±Nh|d|m" become instants, "today±N" dates. */
    private fun resolve(e: JsonElement): JsonElement = when (e) {
        is JsonObject -> JsonObject(e.mapValues { resolve(it.value) })
        is JsonArray -> JsonArray(e.map(::resolve))
        is JsonPrimitive -> RELATIVE.matchEntire(e.content)?.takeIf { e.isString }?.let { m ->
            val n = m.groupValues[2].toLong()
            val unit = when (m.groupValues[3]) { "d" -> ChronoUnit.DAYS; "m" -> ChronoUnit.MINUTES; else -> ChronoUnit.HOURS }
            JsonPrimitive(
                if (m.groupValues[1] == "today") LocalDate.now().plusDays(n).toString()
                else Instant.now().truncatedTo(ChronoUnit.SECONDS).plus(n, unit).toString(),
            )
        } ?: e
    }

    /** The release "file": a zip with a note and seeded random bytes, so size and checksum are real. */
    private fun releaseBytes(): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("META-INF/P42-STUB.txt").apply { time = 0 })
            zip.write("P42 Dashboard ${release.versionName} (${release.versionCode}): Datei des Test-Servers, kein echtes APK.\n".toByteArray())
            zip.putNextEntry(ZipEntry("assets/payload.bin").apply { time = 0 })
            zip.write(Random(release.versionCode).nextBytes(release.size))
        }
        return out.toByteArray()
    }

    /** A small checkered RGB PNG in [rgb] and the app's background colour. */
    private fun png(w: Int, h: Int, rgb: Int): ByteArray {
        val raw = ByteArrayOutputStream()
        for (y in 0 until h) {
            raw.write(0)
            for (x in 0 until w) {
                val c = if ((x / 12 + y / 12) % 2 == 0) rgb else 0x19050B
                raw.write(c shr 16 and 255); raw.write(c shr 8 and 255); raw.write(c and 255)
            }
        }
        val packed = ByteArrayOutputStream().also { DeflaterOutputStream(it).use { d -> d.write(raw.toByteArray()) } }.toByteArray()
        val bytes = ByteArrayOutputStream()
        val out = DataOutputStream(bytes)
        fun chunk(type: String, data: ByteArray) {
            val typed = type.toByteArray() + data
            out.writeInt(data.size)
            out.write(typed)
            out.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", packed)
        chunk("IEND", ByteArray(0))
        return bytes.toByteArray()
    }
}

/**
 * Standalone: `P42StubKt [port]` serves until the process is ended. Without an argument the port
 * comes from the system property p42.stub.port, else 8042 (with Maven's exec:java in the same run
 * as test-compile, -Dexec.args would also reach the build's own exec step, so use the property).
 */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("p42.stub.port")?.toIntOrNull() ?: 8042
    val stub = P42Stub().start(port)
    println("P42-Stub läuft auf ${stub.url} (anna/anna, ben/ben, carla/carla)")
    Thread.currentThread().join()
}
