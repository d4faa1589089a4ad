/*
 * Looks up a parcel's tracking status through the API and keeps the last five numbers in shared
 * preferences as Compose state the UI can observe. Calling track cancels any running lookup and
 * clears the old result. It then polls while the status stays "pending", and on the first response
 * it moves the returned number to the front of the recent list. Calling forget removes a number
 * from that list and writes the list back.
 */
package de.p42.dashboard.ui.start

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.p42.dashboard.data.Api
import de.p42.dashboard.data.ApiException
import de.p42.dashboard.data.Tracking
import java.net.URLEncoder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Pakettracking mit lokaler Liste der letzten Nummern.
 *
 * Solange der Status "pending" ist, wird bis zu fünfmal im Abstand von
 * vier Sekunden erneut nachgefragt.
 */
class TrackingModel(private val api: Api, context: Context) : ViewModel() {

    /**
     * The recent numbers are stored as one space-joined string under RECENT, so a number
     * containing a space would be split apart when read back.
     */
    private val prefs = context.getSharedPreferences("ui", Context.MODE_PRIVATE)

    /** Die zuletzt verfolgten Nummern, neueste zuerst. */
    var recent by mutableStateOf(
        (prefs.getString(RECENT, "") ?: "").split(' ').filter { it.isNotBlank() }
    )
        private set

    var result by mutableStateOf<Tracking?>(null)
        private set

    var error by mutableStateOf<String?>(null)
        private set

    var loading by mutableStateOf(false)
        private set

    /**
     * Holds the running lookup so that track can cancel it before starting another.
     */
    private var job: Job? = null

    fun track(input: String) {
        // For example, " 1z 99 a" becomes "1Z99A".
        val number = input.replace(Regex("\\s+"), "").uppercase()
        // Blank input returns before the cancel, so a running lookup goes on.
        if (number.isEmpty()) return
        job?.cancel()
        // Die letzte Auskunft nicht stehen lassen, bis der neue Blick zurückkommt.
        result = null
        error = null
        job =
            viewModelScope.launch {
                loading = true
                try {
                    // Makes at most five requests, and each pending response waits four seconds
                    // before the next.
                    for (attempt in 0 until 5) {
                        val query =
                            "/api/track?number=" + URLEncoder.encode(number, "UTF-8")
                        val fresh = api.json.decodeFromString(
                            Tracking.serializer(),
                            api.call("GET", query)
                        )
                        result = fresh
                        // Stores the number returned by the server rather than the input, and only
                        // once per lookup.
                        if (attempt == 0) keep(fresh.number)
                        // Nur eine Auskunft, die noch aussteht, wird nachgefragt.
                        if (fresh.status != "pending") break
                        delay(4_000)
                    }
                } catch (e: ApiException) {
                    // Only an ApiException becomes a message, while the finally block resets
                    // loading even when the job is cancelled.
                    error = e.message
                } finally {
                    loading = false
                }
            }
    }

    /** Stellt die Nummer nach vorn und behält höchstens fünf Nummern. */
    private fun keep(number: String) {
        // With recent [A, B, C], keep(B) gives [B, A, C].
        recent = (listOf(number) + recent.filterNot { it == number }).take(5)
        prefs.edit().putString(RECENT, recent.joinToString(" ")).apply()
    }

    /** Entfernt die Nummer aus der Liste der letzten Nummern. */
    fun forget(number: String) {
        // Because keep removes duplicates, the list minus operator, which drops the first match,
        // removes the number entirely.
        recent = recent - number
        prefs.edit().putString(RECENT, recent.joinToString(" ")).apply()
    }

    private companion object {
        const val RECENT = "sendungen"
    }
}
