/*
 * Runs Notifications.check as a WorkManager coroutine job with the application context and turns
 * its outcome into a work Result.
 */
package de.p42.dashboard.notify

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import de.p42.dashboard.data.ApiException

/**
 * Hintergrund-Abgleich (WorkManager) über [Notifications.check].
 * Eine [ApiException] mit Status 0 führt zu einem erneuten Versuch,
 * jede andere gilt als erledigt.
 */
class CheckWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // Only ApiException is caught here; any other exception propagates out of doWork, and
        // WorkManager handles it.
        return try {
            Notifications.check(applicationContext)
            Result.success()
        } catch (e: ApiException) {
            // Status 0 → nochmal versuchen; sonst gibt es hier nichts nachzuholen.
            if (e.status == 0) Result.retry() else Result.success()
        }
    }
}
