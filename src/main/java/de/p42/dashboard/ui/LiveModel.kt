/*
 * Exposes an API resource as Compose-observable state. Both load and run decode the response text
 * with the same function and put ApiException messages in error.
 */
package de.p42.dashboard.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.p42.dashboard.data.Api
import de.p42.dashboard.data.ApiException
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement

/**
 * Loads [path] into [data] through [decode]; [run] performs a call, stores the decoded result
 * and hands it to [then].
 */
open class LiveModel<T>(
    protected val api: Api,
    private val path: String,
    private val decode: (String) -> T,
) : ViewModel() {
    var data by mutableStateOf<T?>(null)
        protected set
    var error by mutableStateOf<String?>(null)
    var busy by mutableStateOf(false)
        private set

    /**
     * Suspends in the caller's coroutine and leaves busy untouched; on failure the previous data
     * stays.
     */
    suspend fun load() {
        try { data = decode(api.call("GET", path)); error = null }
        catch (e: ApiException) { error = e.message }
    }

    fun run(method: String, path: String, body: JsonElement? = null, then: (T) -> Unit = {}) {
        viewModelScope.launch {
            busy = true
            try {
                // Data and error change only after a successful decode, so then receives the value
                // just stored.
                val fresh = decode(api.call(method, path, body))
                data = fresh
                error = null
                then(fresh)
            } catch (e: ApiException) {
                error = e.message
            } finally {
                // Runs in finally so busy drops even when the call fails or the coroutine is
                // cancelled.
                busy = false
            }
        }
    }
}
