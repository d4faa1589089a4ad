/*
 * Sets up two notification channels and schedules a unique periodic background job that needs a
 * network connection. check fetches pending messages from the server, filters them by the user's
 * toggles and posts each survivor through show. Between runs it keeps two values in a private
 * prefs file: the server time to ask from ("seit") and the keys already shown ("gezeigt").
 * Settings keeps its toggles in that same file. reset clears only the two check values, so the
 * next check queries without a start time and may repeat earlier messages.
 */
package de.p42.dashboard.notify

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import de.p42.dashboard.MainActivity
import de.p42.dashboard.P42App
import de.p42.dashboard.R
import de.p42.dashboard.ui.Bw

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import kotlinx.serialization.decodeFromString

/**
 * Hintergrund-Benachrichtigungen: Ein WorkManager-Job fragt regelmäßig
 * /api/app/meldungen ab und zeigt neue Meldungen für Kanban und
 * Einkaufsliste. Antippen öffnet MainActivity mit den Extras "ziel",
 * "projekt" und "liste".
 */
object Notifications {

    /**
     * Each constant is used three ways: as a channel id, as the "ziel" extra and as a Settings
     * prefs key.
     */
    const val KANBAN = "kanban"
    const val EINKAUF = "einkauf"

    /**
     * The check cursor, the shown keys and the Settings toggles all live in this one file.
     */
    private const val PREFS = "benachrichtigungen"
    private const val WORK = "meldungen"

    /** Kanäle anlegen + regelmäßige Prüfung einplanen. Idempotent
     *  (KEEP belässt eine bereits eingeplante Periode). */
    fun setup(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(
            NotificationChannel(KANBAN, "Kanban", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Fällige geplante Aufgaben und Aufgaben, die dir jemand zuteilt" }
        )
        // Einkauf mit niedriger Wichtigkeit, leiser als fällige Aufgaben.
        nm.createNotificationChannel(
            NotificationChannel(EINKAUF, "Einkaufsliste", NotificationManager.IMPORTANCE_LOW)
                .apply { description = "Neue Einträge anderer auf euren Einkaufslisten" }
        )
        // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
        val request = PeriodicWorkRequestBuilder<CheckWorker>(15, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(WORK, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /** Darf die App auf diesem Gerät überhaupt melden? (Ab Android 13
     *  braucht es dafür die Berechtigung.) */
    fun allowed(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    /** Vergisst Zeitstempel und bereits gezeigte Meldungen. */
    fun reset(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit {
            remove("seit")
            remove("gezeigt")
        }
    }

    /** Ein Durchgang der Prüfung. Ohne Sitzung oder mit beiden
     *  Schaltern aus passiert nichts. */
    internal suspend fun check(context: Context) {
        val app = context.applicationContext as P42App
        // Without a session nothing is fetched and the stored cursor stays unchanged.
        if (app.api.session == null) return
        app.household.load()

        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val erlaubt = app.notificationSettings
        // Returning here leaves "seit" where it was, so the next enabled run asks from the old
        // time.
        if (!erlaubt.kanban && !erlaubt.einkauf) return

        // This is null on the first run or after reset, and then the query parameter is omitted.
        // Otherwise the value is URL-encoded before it is appended.
        val seit = prefs.getString("seit", null)
        val liste: Meldungen = app.api.json.decodeFromString(
            app.api.call("GET", "/api/app/meldungen" + (seit?.let { "?seit=" + URLEncoder.encode(it, "UTF-8") } ?: "")),
        )
        // The set is copied because the one returned by getStringSet must not be modified in
        // place.
        val gezeigt = prefs.getStringSet("gezeigt", emptySet())!!.toMutableSet()
        for (m in liste.items) {
            // Any kind other than "einkauf" goes to the Kanban channel.
            val kanal = if (m.kind == "einkauf") EINKAUF else KANBAN
            // Items whose category is switched off are skipped and are not added to "gezeigt".
            when {
                kanal == KANBAN && !erlaubt.kanban -> continue
                kanal == EINKAUF && !erlaubt.einkauf -> continue
            }
            // Alles außer Einkaufseinträgen wird über "gezeigt" nur einmal gemeldet.
            if (m.kind != "einkauf" && m.key in gezeigt) continue
            show(context, kanal, m)
            // Einkauf keys are recorded too, so they count toward the 300-key limit.
            gezeigt.add(m.key)
        }
        // The cursor moves to the server's "now" even for items that were skipped, so the next
        // request starts there.
        prefs.edit {
            putString("seit", liste.now)
            // Nur die jüngsten 300 Schlüssel behalten, damit die Menge
            // nicht unbegrenzt wächst.
            putStringSet("gezeigt", gezeigt.toList().takeLast(300).toSet())
        }
    }

    private fun show(context: Context, kanal: String, m: Meldung) {
        // Without permission nothing is posted, but check still adds the key to "gezeigt"
        // afterwards.
        if (!allowed(context)) return
        // Antippen öffnet MainActivity mit Kanal als Ziel und ggf. Projekt und Liste.
        val intent = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("ziel", kanal)
        m.projectId?.let { intent.putExtra("projekt", it) }
        m.listId?.let { intent.putExtra("liste", it) }
        // The key's hash is the request code, so different messages get separate PendingIntents.
        // With FLAG_UPDATE_CURRENT, an equal hash reuses the intent and replaces its extras.
        val pendingIntent = PendingIntent.getActivity(
            context, m.key.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, kanal)
            .setSmallIcon(R.drawable.ic_emblem)
            .setColor(Bw.red.toArgb())
            .setContentTitle(m.title)
            .setContentText(m.text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(m.text))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // Kollidiert die id (Hashcode), ersetzt die neue die alte Meldung —
        // nur die allerjüngste bleibt sichtbar.
        NotificationManagerCompat.from(context).notify(m.key.hashCode(), notification)
    }

    /**
     * Die Schalter für die beiden Meldungsarten, in den Prefs gespeichert.
     * Standard: beide an.
     */
    class Settings(context: Context) {
        /**
         * Both toggles default to true when their key is missing.
         */
        private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        /**
         * These are Compose state, so the UI recomposes on change. They are read from prefs only
         * at construction.
         */
        private var kanbanState by mutableStateOf(prefs.getBoolean(KANBAN, true))
        private var einkaufState by mutableStateOf(prefs.getBoolean(EINKAUF, true))

        var kanban: Boolean
            get() = kanbanState
            set(an) {
                // The state changes first, then the value is written. The edit helper applies it
                // asynchronously by default.
                kanbanState = an
                prefs.edit { putBoolean(KANBAN, an) }
            }

        var einkauf: Boolean
            get() = einkaufState
            set(an) {
                einkaufState = an
                prefs.edit { putBoolean(EINKAUF, an) }
            }
    }
}
