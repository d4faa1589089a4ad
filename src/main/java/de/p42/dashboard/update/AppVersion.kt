/*
 * Serializable release record holding version codes, release notes, and the download URL with its
 * SHA-256 digest and size.
 */
package de.p42.dashboard.update

import kotlinx.serialization.Serializable

@Serializable
data class AppVersion(
    val versionCode: Int,
    val versionName: String,
    val minVersionCode: Int = 0,
    val notes: String = "",
    val url: String,
    val sha256: String,
    val size: Long = 0L,
)
