/*
 * Builds the app-wide objects once in onCreate and holds state the UI reads as Compose state. The
 * lateinit fields must not be read before onCreate has run. Api is created first because Updater
 * and HouseholdStore take it. Household changes trigger a widget refresh on the shared background
 * scope. The animation switch is saved in the "ui" preferences and read back at startup, and
 * logout ends the session and then clears local data.
 */
package de.p42.dashboard

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.edit
import androidx.work.Configuration
import de.p42.dashboard.data.Api
import de.p42.dashboard.data.CrashReporter
import de.p42.dashboard.data.HouseholdStore
import de.p42.dashboard.notify.Notifications
import de.p42.dashboard.notify.Target
import de.p42.dashboard.update.Updater
import de.p42.dashboard.widget.ShoppingWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class P42App : Application(), Configuration.Provider {
    lateinit var api: Api
    lateinit var updater: Updater
    lateinit var household: HouseholdStore
    lateinit var notificationSettings: Notifications.Settings
    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** WorkManager (CheckWorker) startet bei Bedarf mit dieser Konfiguration, wo kein Startup-Provider lief. */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    /** Offenes Ziel, aus den Extras eines Intents gesetzt. */
    var target by mutableStateOf<Target?>(null)

    /** Animationen (Blackwall-Netz) — per changeAnimation abschaltbar. */
    var animation by mutableStateOf(true)
        private set

    /**
     * Reads the global animator duration scale, using 1 if it is not set; a scale of 0 gives
     * false.
     */
    val systemAnimations: Boolean
        get() = android.provider.Settings.Global.getFloat(
            contentResolver,
            android.provider.Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) > 0f

    /**
     * Updates the state at once and saves it under "animation" in "ui", the key onCreate reads
     * with a default of true.
     */
    fun changeAnimation(on: Boolean) {
        animation = on
        getSharedPreferences("ui", MODE_PRIVATE).edit { putBoolean("animation", on) }
    }

    override fun onCreate() {
        super.onCreate()
        // Installed before any other object is built.
        CrashReporter.install(this)
        api = Api(this)
        updater = Updater(this, api)
        household = HouseholdStore(this, api).apply {
            // Änderungen am Haushalt aktualisieren direkt den Widget-Stand.
            onChange = { this@P42App.scope.launch { ShoppingWidget.refresh(this@P42App) } }
        }
        notificationSettings = Notifications.Settings(this)
        Notifications.setup(this)
        animation = getSharedPreferences("ui", MODE_PRIVATE)
            .getBoolean("animation", true)
    }

    /** Meldet ab und räumt den lokalen Stand. */
    suspend fun logout() {
        // If api.logout throws, the household and notification state are not cleared.
        api.logout()
        household.clear()
        Notifications.reset(this)
    }
}
