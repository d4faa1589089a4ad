// PLACEHOLDER (lead): replaced by issue 8
package de.p42.dashboard.update

import android.content.Context
import android.content.Intent
import de.p42.dashboard.data.Api
import java.io.File

class Updater(private val context: Context, private val api: Api) {
    suspend fun check(): AppVersion? = null
    fun required(version: AppVersion): Boolean = false
    fun canInstall(): Boolean = false
    fun permissionIntent(): Intent = Intent()
    suspend fun download(version: AppVersion, onProgress: (Float) -> Unit): File = TODO()
    fun install(file: File) {}
}
