/*
 * Wraps an OkHttp client for a JSON backend, keeping the server base URL and a session cookie both
 * as Compose state and in private SharedPreferences. An interceptor adds the cookie only to
 * requests whose host matches the stored server. It also picks up new values from that host's
 * Set-Cookie headers. call builds each request through url(), runs it on the IO dispatcher and
 * turns error replies and IOExceptions into ApiException with a readable message; get and send
 * decode its text. login must come first, because every call needs the stored URL and the captured
 * cookie.
 */
package de.p42.dashboard.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.edit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Spricht das JSON-Backend. Server-Adresse und Session-Cookie bleiben lokal
 * erhalten → ein Login pro Gerät.
 */
class Api(context: Context) {

    private val prefs = context.getSharedPreferences("", Context.MODE_PRIVATE)

    /**
     * Extra fields are skipped, missing nullable fields read as null, and invalid values for
     * properties with defaults fall back to those defaults.
     */
    val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
        coerceInputValues = true
    }

    var serverUrl by mutableStateOf(prefs.getString(SERVER, null))
        private set
    var user by mutableStateOf<User?>(null)

    /**
     * Loaded from prefs at startup; storeSession is the only writer, so memory and prefs stay in
     * step.
     */
    var session by mutableStateOf(prefs.getString(SESSION, null))
        private set

    val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val serverHost = serverUrl?.let { runCatching { URI(it).host }.getOrNull() }
            val sameHost = serverHost == chain.request().url.host
            val req = chain.request().newBuilder()
            if (sameHost) session?.let { req.header("Cookie", "$COOKIE=$it") }
            val res = chain.proceed(req.build())
            // Session-Cookie aus Set-Cookie übernehmen – nur für den eingestellten Server
            if (sameHost) {
                res.headers("Set-Cookie").forEach { header ->
                    val cookie = header.substringBefore(';')
                    // Example: "p42_session=abc; Path=/" is stored as "abc", while "p42_session=;
                    // Max-Age=0" yields an empty value and clears the session.
                    if (cookie.substringBefore('=').trim() == COOKIE) {
                        storeSession(cookie.substringAfter('=', "").trim().ifEmpty { null })
                    }
                }
            }
            res
        }
        .build()

    /**
     * Writing null puts null into prefs, which removes the key there.
     */
    private fun storeSession(value: String?) {
        session = value
        prefs.edit { putString(SESSION, value) }
    }

    /** Session-Cookie für Requests außerhalb dieses Clients. */
    val sessionCookie: String? get() = session?.let { "$COOKIE=$it" }

    fun url(path: String): String {
        val base = serverUrl ?: throw ApiException("Kein Server eingestellt.")
        return base.trimEnd('/') + path
    }

    /** Allgemeiner Call; wirft ApiException mit verständlicher Meldung. */
    suspend fun call(method: String, path: String, body: JsonElement? = null): String =
        withContext(Dispatchers.IO) {
            // OkHttp rejects POST, PUT and PATCH without a body and GET with one, hence the empty
            // JSON body for non-GET/DELETE methods.
            val requestBody = when {
                body != null -> body.toString().toRequestBody(JSON_TYPE)
                method != "GET" && method != "DELETE" -> ByteArray(0).toRequestBody(JSON_TYPE)
                else -> null
            }
            val request = Request.Builder()
                .url(url(path))
                .method(method, requestBody)
                .build()
            try {
                client.newCall(request).execute().use { response ->
                    val text = response.body.string()
                    if (!response.isSuccessful) {
                        // Uses the "error" field of a JSON object body; any other body gives
                        // "Fehler 401" and the like.
                        val message = runCatching {
                            (json.parseToJsonElement(text) as JsonObject)["error"]!!.jsonPrimitive.content
                        }.getOrNull() ?: "Fehler ${response.code}"
                        // A 401 from the login call leaves the current session alone; any other
                        // 401 drops it.
                        if (response.code == 401 && path != "/api/auth/login") storeSession(null)
                        throw ApiException(message, response.code)
                    }
                    text
                }
            } catch (e: IOException) {
                throw ApiException(connectionError(e))
            }
        }

    /** Übersetzt Netzwerkfehler in eine verständliche Meldung statt Rohtext. */
    private fun connectionError(e: IOException): String {
        // Falls back to the raw server string when it has no parseable host.
        val host = serverUrl?.let { runCatching { URI(it).host }.getOrNull() } ?: serverUrl
        return when (e) {
            is UnknownHostException -> "Adresse „$host“ nicht gefunden – Schreibweise prüfen, Internet an?"
            is ConnectException -> "Verbindung zu „$host“ abgelehnt – läuft der Server, stimmt der Port?"
            is SocketTimeoutException -> "Zeitüberschreitung – „$host“ antwortet nicht."
            is SSLException -> "HTTPS-Fehler bei „$host“ (Zertifikat?): ${e.message}"
            else -> if (e.message?.contains("CLEARTEXT", ignoreCase = true) == true)
                "Unverschlüsseltes http:// ist in der App gesperrt – bitte die https://-Adresse verwenden."
            else "Server nicht erreichbar: ${e.javaClass.simpleName} ${e.message ?: ""}"
        }
    }

    suspend inline fun <reified T> get(path: String): T =
        json.decodeFromString(call("GET", path))

    suspend inline fun <reified T> send(method: String, path: String, body: JsonElement? = null): T =
        json.decodeFromString(call(method, path, body))

    /** Einloggen: speichert Server-Adresse + Session für alle weiteren Aufrufe. */
    suspend fun login(server: String, username: String, password: String) {
        val base = server.trim().trimEnd('/').let { if (it.contains("://")) it else "https://$it" }
        serverUrl = base
        prefs.edit { putString(SERVER, base) }
        val body = buildJsonObject {
            put("username", username.trim())
            put("password", password)
        }
        // The session cookie is captured by the interceptor during this same call.
        user = json.decodeFromString<User>(call("POST", "/api/auth/login", body))
    }

    suspend fun loadUser() {
        val status = json.decodeFromString<AuthStatus>(call("GET", "/api/auth/status"))
        if (status.user == null) storeSession(null) else user = status.user
    }

    suspend fun logout() {
        // Failures are ignored so the local session is always cleared.
        runCatching { call("POST", "/api/auth/logout") }
        storeSession(null)
        user = null
    }

    private companion object {
        const val SERVER = "server"
        const val SESSION = "session"
        const val COOKIE = "p42_session"
        val JSON_TYPE = "application/json".toMediaType()
    }
}
