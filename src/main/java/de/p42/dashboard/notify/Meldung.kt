package de.p42.dashboard.notify

import kotlinx.serialization.Serializable

/** Eine Meldung vom Server. */
@Serializable
data class Meldung(
    val kind: String,
    val key: String,
    val title: String,
    val text: String = "",
    val projectId: Int? = null,
    val listId: Int? = null,
)
