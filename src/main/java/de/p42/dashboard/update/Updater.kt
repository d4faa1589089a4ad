/*
 * Talks to the backend about app releases and installs them: check asks for the newest release and
 * keeps it only when it is newer than the installed versionCode (read from the package, as the
 * manifest sets it); download fetches the file through the Api's client, so the session cookie
 * goes along, into the cache dir and verifies size and SHA-256; install writes it into a
 * PackageInstaller session whose result goes to InstallReceiver.
 */
package de.p42.dashboard.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import de.p42.dashboard.data.Api
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** App-Update: prüfen, laden, prüfen, installieren. */
class Updater(private val context: Context, private val api: Api) {

    /** versionCode der installierten App, bei jedem Blick aus dem Paket gelesen. */
    private val installed: Long
        get() = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** Neueste Version vom Server, nur wenn sie neuer ist als die installierte; wirft ApiException. */
    suspend fun check(): AppVersion? =
        api.get<AppVersion>("/api/app/version").takeIf { it.versionCode > installed }

    /** Pflicht, wenn die installierte Version unter dem Minimum des Servers liegt. */
    fun required(version: AppVersion): Boolean = installed < version.minVersionCode

    /** Darf die App Pakete installieren („Apps aus dieser Quelle zulassen“)? */
    fun canInstall(): Boolean = context.packageManager.canRequestPackageInstalls()

    /** Die Systemeinstellung, in der diese App Installationen erlaubt bekommt. */
    fun permissionIntent(): Intent =
        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))

    /**
     * Lädt die Datei in den Cache, meldet den Fortschritt 0…1 und prüft Größe und SHA-256; bei einer
     * Abweichung wird die Datei gelöscht und eine IOException mit Klartext geworfen.
     */
    suspend fun download(version: AppVersion, onProgress: (Float) -> Unit): File = withContext(Dispatchers.IO) {
        // Der Server nennt einen Pfad wie "/api/app/apk/10"; eine volle Adresse bleibt, wie sie ist.
        val url = if (version.url.startsWith("/")) api.url(version.url) else version.url
        val file = File(context.cacheDir, "p42-${version.versionCode}.apk")
        val digest = MessageDigest.getInstance("SHA-256")
        var done = 0L
        api.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Download nicht möglich (Fehler ${response.code}).")
            val total = version.size.takeIf { it > 0 } ?: response.body.contentLength()
            response.body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        digest.update(buffer, 0, n)
                        done += n
                        if (total > 0) onProgress((done.toFloat() / total).coerceAtMost(1f))
                    }
                }
            }
        }
        val sha256 = digest.digest().joinToString("") { "%02x".format(it) }
        val problem = when {
            version.size > 0 && done != version.size -> "Datei unvollständig ($done von ${version.size} Bytes)."
            !sha256.equals(version.sha256, ignoreCase = true) -> "Prüfsumme stimmt nicht – die Datei ist beschädigt."
            else -> null
        }
        if (problem != null) {
            file.delete()
            throw IOException(problem)
        }
        file
    }

    /** Übergibt die Datei an den PackageInstaller; das Ergebnis kommt bei [InstallReceiver] an. */
    suspend fun install(file: File) = withContext(Dispatchers.IO) {
        val installer = context.packageManager.packageInstaller
        val id = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
        installer.openSession(id).use { session ->
            session.openWrite("p42.apk", 0, file.length()).use { output ->
                file.inputStream().use { it.copyTo(output) }
                session.fsync(output)
            }
            // Der Installer trägt seinen Status in den Intent ein, daher muss er veränderlich sein.
            val mutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            val status = PendingIntent.getBroadcast(
                context, id, Intent(context, InstallReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or mutable,
            )
            session.commit(status.intentSender)
        }
    }
}
