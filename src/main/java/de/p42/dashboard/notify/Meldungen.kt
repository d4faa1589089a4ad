package de.p42.dashboard.notify

import kotlinx.serialization.Serializable

/** Antwort von GET /api/app/meldungen. */
@Serializable
data class Meldungen(
    val now: String,
    val items: List<Meldung> = emptyList(),
)
